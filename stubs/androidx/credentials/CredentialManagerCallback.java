package androidx.credentials;

/**
 * Stand-in for Jetpack Credential Manager's CredentialManagerCallback: the result or the error of
 * one request.
 */
public interface CredentialManagerCallback<R, E> {
    void onResult(R result);

    void onError(E e);
}
