package androidx.credentials;

import android.os.Bundle;

/**
 * Stand-in for Jetpack Credential Manager's CustomCredential: a credential of a provider's own
 * type (such as a Google ID token).
 */
public class CustomCredential extends Credential {
    public CustomCredential(String type, Bundle data) {
        super(type, data);
    }
}
