package com.google.android.libraries.identity.googleid;

/**
 * Stand-in for Google Identity's GetGoogleIdOption: the settings of the bottom-sheet Google
 * account chooser. The SDK builds one but never puts it in a request, so the stand-in keeps none
 * of the settings.
 */
public final class GetGoogleIdOption {
    private GetGoogleIdOption() {
    }

    public static final class Builder {
        public Builder() {
        }

        public Builder setFilterByAuthorizedAccounts(boolean filterByAuthorizedAccounts) {
            return this;
        }

        public Builder setServerClientId(String serverClientId) {
            return this;
        }

        public Builder setAutoSelectEnabled(boolean autoSelectEnabled) {
            return this;
        }

        public Builder setNonce(String nonce) {
            return this;
        }

        public GetGoogleIdOption build() {
            return new GetGoogleIdOption();
        }
    }
}
