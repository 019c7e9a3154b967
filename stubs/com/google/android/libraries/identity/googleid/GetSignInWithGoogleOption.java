package com.google.android.libraries.identity.googleid;

import android.content.Context;

import androidx.credentials.Credential;
import androidx.credentials.CredentialOption;

/**
 * Stand-in for Google Identity's GetSignInWithGoogleOption: the "Sign in with Google" button flow
 * for an app (its server client id). The user picks the account signed in on the device
 * ({@link GoogleSignInStandIn}) and gets an ID token for the app.
 */
public final class GetSignInWithGoogleOption extends CredentialOption {
    private final String serverClientId;
    private final String nonce;

    private GetSignInWithGoogleOption(String serverClientId, String nonce) {
        this.serverClientId = serverClientId;
        this.nonce = nonce;
    }

    @Override
    protected Credential provideCredential(Context context) {
        return GoogleSignInStandIn.credentialFor(serverClientId, nonce);
    }

    public static final class Builder {
        private final String serverClientId;
        private String nonce;

        public Builder(String serverClientId) {
            if (serverClientId == null || serverClientId.isEmpty()) {
                throw new IllegalArgumentException("serverClientId should not be empty");
            }
            this.serverClientId = serverClientId;
        }

        public Builder setNonce(String nonce) {
            this.nonce = nonce;
            return this;
        }

        public GetSignInWithGoogleOption build() {
            return new GetSignInWithGoogleOption(serverClientId, nonce);
        }
    }
}
