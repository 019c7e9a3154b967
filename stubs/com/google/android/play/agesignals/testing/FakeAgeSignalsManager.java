package com.google.android.play.agesignals.testing;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.agesignals.AgeSignalsException;
import com.google.android.play.agesignals.AgeSignalsManager;
import com.google.android.play.agesignals.AgeSignalsRequest;
import com.google.android.play.agesignals.AgeSignalsResult;

/**
 * Stand-in for Play Age Signals' testing FakeAgeSignalsManager: answers the next check with what
 * was set on it. A set exception wins over a set result; with neither set the check fails with an
 * internal error (-100).
 */
public class FakeAgeSignalsManager implements AgeSignalsManager {
    private AgeSignalsResult nextResult;
    private AgeSignalsException nextException;

    public FakeAgeSignalsManager() {
    }

    public void setNextAgeSignalsResult(AgeSignalsResult result) {
        this.nextResult = result;
    }

    public void setNextAgeSignalsException(AgeSignalsException exception) {
        this.nextException = exception;
    }

    @Override
    public Task<AgeSignalsResult> checkAgeSignals(AgeSignalsRequest request) {
        if (nextException != null) {
            return Tasks.forException(nextException);
        }
        if (nextResult != null) {
            return Tasks.forResult(nextResult);
        }
        return Tasks.forException(new AgeSignalsException(-100));
    }
}
