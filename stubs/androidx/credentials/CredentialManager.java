package androidx.credentials;

import android.content.Context;
import android.os.CancellationSignal;

import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;

import java.util.concurrent.Executor;

/**
 * Stand-in for Jetpack Credential Manager's CredentialManager: asks the providers of a request's
 * options for a credential, on the given executor. The first option whose provider has one
 * answers; when none has, the user dismisses the sheet and the request ends in a cancellation.
 */
public final class CredentialManager {
    private CredentialManager() {
    }

    public static CredentialManager create(Context context) {
        return new CredentialManager();
    }

    public void getCredentialAsync(final Context context, final GetCredentialRequest request,
                                   final CancellationSignal cancellationSignal, Executor executor,
                                   final CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (cancellationSignal != null && cancellationSignal.isCanceled()) {
                    return;
                }
                for (CredentialOption option : request.getCredentialOptions()) {
                    Credential credential = option.provideCredential(context);
                    if (credential != null) {
                        callback.onResult(new GetCredentialResponse(credential));
                        return;
                    }
                }
                callback.onError(new GetCredentialCancellationException("activity is cancelled by the user."));
            }
        });
    }
}
