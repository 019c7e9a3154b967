package com.google.android.play.agesignals;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play Age Signals' AgeSignalsManagerFactory: the manager that asks Play on the
 * device. The device's Play answers as the manager given to {@link #setDeviceManager} does (a
 * FakeAgeSignalsManager with a result set on it, in tests); with none given, the user is outside
 * any region where age signals apply (a result with no user status).
 */
public final class AgeSignalsManagerFactory {
    private static AgeSignalsManager deviceManager;

    private AgeSignalsManagerFactory() {
    }

    public static AgeSignalsManager create(Context context) {
        final AgeSignalsManager device = deviceManager;
        if (device != null) {
            return device;
        }
        return new AgeSignalsManager() {
            @Override
            public Task<AgeSignalsResult> checkAgeSignals(AgeSignalsRequest request) {
                return Tasks.forResult(AgeSignalsResult.builder().build());
            }
        };
    }

    /** Stand-in control (not in the real library): how Play on this device answers; null restores the default. */
    public static void setDeviceManager(AgeSignalsManager manager) {
        deviceManager = manager;
    }
}
