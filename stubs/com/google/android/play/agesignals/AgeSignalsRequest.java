package com.google.android.play.agesignals;

/**
 * Stand-in for Play Age Signals' AgeSignalsRequest: a request for the user's age signals.
 */
public final class AgeSignalsRequest {
    private AgeSignalsRequest() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        public AgeSignalsRequest build() {
            return new AgeSignalsRequest();
        }
    }
}
