package com.google.android.play.agesignals;

/**
 * Stand-in for Play Age Signals' AgeSignalsResult: the user's verification status (null where age
 * signals do not apply) and the bounds of the user's age range (either may be null).
 */
public final class AgeSignalsResult {
    private final Integer userStatus;
    private final Integer ageLower;
    private final Integer ageUpper;

    private AgeSignalsResult(Builder builder) {
        this.userStatus = builder.userStatus;
        this.ageLower = builder.ageLower;
        this.ageUpper = builder.ageUpper;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Integer userStatus() {
        return userStatus;
    }

    public Integer ageLower() {
        return ageLower;
    }

    public Integer ageUpper() {
        return ageUpper;
    }

    public static final class Builder {
        private Integer userStatus;
        private Integer ageLower;
        private Integer ageUpper;

        private Builder() {
        }

        public Builder setUserStatus(Integer userStatus) {
            this.userStatus = userStatus;
            return this;
        }

        public Builder setAgeLower(Integer ageLower) {
            this.ageLower = ageLower;
            return this;
        }

        public Builder setAgeUpper(Integer ageUpper) {
            this.ageUpper = ageUpper;
            return this;
        }

        public AgeSignalsResult build() {
            return new AgeSignalsResult(this);
        }
    }
}
