package com.google.android.play.agesignals;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play Age Signals' AgeSignalsManager: asks Play for the user's age signals.
 */
public interface AgeSignalsManager {
    Task<AgeSignalsResult> checkAgeSignals(AgeSignalsRequest request);
}
