package androidx.credentials;

import android.content.Context;

/**
 * Stand-in for Jetpack Credential Manager's CredentialOption: one kind of credential a request
 * accepts. In the stand-in each option also plays the provider that serves it.
 */
public abstract class CredentialOption {

    /**
     * Stand-in only: what the provider of this option answers on this device; null when it has no
     * credential to give (the user is then shown nothing to pick and dismisses the sheet).
     */
    protected abstract Credential provideCredential(Context context);
}
