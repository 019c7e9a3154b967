package androidx.credentials.exceptions;

/**
 * Stand-in for Jetpack Credential Manager's GetCredentialException: a credential request that
 * failed.
 */
public class GetCredentialException extends Exception {
    private final String type;

    public GetCredentialException(String type, String message) {
        super(message);
        this.type = type;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ": type=" + type + ", message=" + getMessage();
    }
}
