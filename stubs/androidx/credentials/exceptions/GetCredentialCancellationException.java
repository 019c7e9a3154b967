package androidx.credentials.exceptions;

/**
 * Stand-in for Jetpack Credential Manager's GetCredentialCancellationException: the user dismissed
 * the credential sheet.
 */
public class GetCredentialCancellationException extends GetCredentialException {
    public GetCredentialCancellationException(String message) {
        super("android.credentials.GetCredentialException.TYPE_USER_CANCELED", message);
    }
}
