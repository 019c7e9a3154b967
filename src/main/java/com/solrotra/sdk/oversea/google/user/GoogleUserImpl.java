/*
 * Signs a user in with Google through the AndroidX Credential Manager and hands the ID token,
 * account id and display name to a RastarCallback as JSON. login first reads the server client id
 * from string resources into the singleton's field, which requestCredential then needs. If the id
 * is missing, login reports the error and answers 2002 at once. Otherwise it sends an async Sign
 * in with Google request whose callbacks run on a one-shot executor. Every result is posted to the
 * UI thread: 2001 with JSON on success, 2002 on failure, 2003 when the user cancels. logout only
 * logs and dispose does nothing.
 */
package com.solrotra.sdk.oversea.google.user;

import android.app.Activity;
import android.os.CancellationSignal;
import android.text.TextUtils;

import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.user.RSAbsUser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Google 登录流程实现
 */
class GoogleUserImpl extends RSAbsUser {

    /** 日志前缀 */
    private static final String LOG_TAG = "RSGGUserImpl : ";

    /** google ID Token 令牌 */
    private static final String KEY_ID_TOKEN = "id_token";
    /** google ID 标识 */
    private static final String KEY_PLUS_ID = "plus_id";
    /** google Name */
    @Deprecated
    private static final String KEY_NAME = "name";
    /** google DisplayName */
    private static final String KEY_DISPLAY_NAME = "display_name";
    /** google PlayerId */
    private static final String KEY_PLAYER_ID = "player_id";

    /**
     * Lazily created single instance, so serverClientId is shared by every login call.
     */
    private static GoogleUserImpl instance;

    /**
     * Locking on the class makes concurrent first calls create only one instance.
     */
    static GoogleUserImpl getInstance() {
        synchronized (GoogleUserImpl.class) {
            if (null == instance) {
                instance = new GoogleUserImpl();
            }
            return instance;
        }
    }

    /** Google ClientId */
    private String serverClientId = null;

    private GoogleUserImpl() {}

    private boolean hasServerClientId() {
        // Treats both null and an empty resource string as missing.
        return !TextUtils.isEmpty(serverClientId);
    }

    @Override
    public void login(final Activity activity, String message, final RastarCallback callback) {
        // Read again on every login and stored in the field, because requestCredential builds both
        // options from it and must run after this line.
        serverClientId = ResourcesUtils.getString("rastar_google_server_client_id", activity);
        if (!hasServerClientId()) {
            LogUtils.e("Google login config not found：please check if you added 'rastar_google_server_client_id' in strings.xml.");
            InternalAPI.trackingError("login", "third-account", "login-third-account-auth", "Google login config not found： 'rastar_google_server_client_id' not found in strings.xml.", "parameter-error", null, null, null, null);
            // The error goes through runOnUiThread, like every async result, so callers always get
            // callbacks on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RastarResult.onResult(callback, 2002, "Google login config not found： 'rastar_google_server_client_id' not found in strings.xml..", null);
                }
            });
            return;
        }

        requestCredential(activity, callback);
    }

    @Override
    public void logout(RastarCallback callback) {
        // Only logs; the callback passed in is not called here.
        LogUtils.d(LOG_TAG + "google logout.");
    }

    @Override
    public void dispose() {

    }

    private void requestCredential(final Activity activity, final RastarCallback callback) {

        GetGoogleIdOption googleIdOption = new GetGoogleIdOption.Builder()
                // 只显示已授权过的账号
                .setFilterByAuthorizedAccounts(true)
                .setServerClientId(serverClientId)
                .setAutoSelectEnabled(false)
                // nonce string to use when generating a Google ID token
                .setNonce(SDKUtils.getNonce(12))
                .build();

        // Carries the server client id and a fresh nonce from SDKUtils, which Google embeds in the
        // issued ID token.
        GetSignInWithGoogleOption signInWithGoogleOption = new GetSignInWithGoogleOption
                .Builder(serverClientId)
                .setNonce(SDKUtils.getNonce(12))
                .build();

        // The request holds only the Sign in with Google option, so the account picker shows
        // Google accounts through that flow.
        GetCredentialRequest continueCredentialRequest = new GetCredentialRequest.Builder()
                .addCredentialOption(signInWithGoogleOption)
                .build();

        // A new manager is created per login from the activity, which the call below also needs to
        // show the system sign-in UI.
        CredentialManager credentialManager = CredentialManager.create(activity);
        //CancellationSignal允许手动终止操作。当操作不再需要其结果时，可以使用它。
        CancellationSignal cancellationSignal = new CancellationSignal();
        // The credential callbacks run on this executor's thread, not the main thread. That is why
        // every result below is posted through runOnUiThread. Each callback shuts it down, so its
        // thread ends with the request.
        final ExecutorService executor = Executors.newSingleThreadExecutor();


        credentialManager.getCredentialAsync(
                //activity:className or applicationContext
                activity,
                //request:GetCredentialRequest
                continueCredentialRequest,
                //cancellationSignal:CancellationSignal
                cancellationSignal,
                //executor:Executor
                executor,
                //callback:CredentialManagerCallback<GetCredentialResponse, GetCredentialException>
                new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                    @Override
                    public void onResult(GetCredentialResponse result) {
                        // shutdown only stops new tasks, so this callback still runs to the end.
                        executor.shutdown();
                        Credential credential = result.getCredential();
                        LogUtils.d("Google Login GetCredentialResponse type: " + credential.getType());
                        // Only a CustomCredential whose type is the Google ID token type counts as
                        // success. Any other credential is reported and answered with 2002.
                        if (credential instanceof CustomCredential) {
                            String type = credential.getType();
                            if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(type)) {
                                // Parses the credential's data bundle into typed Google fields.
                                GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.getData());
                                //you can get the idtoken, display_name and plusId.
                                String idToken = googleIdTokenCredential.getIdToken();

                                // A null or empty token is reported and answered with 2002, and
                                // the return keeps the success callback from also firing.
                                if (TextUtils.isEmpty(idToken)) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            RastarResult.onResult(callback, 2002, "Login Google failed: id token is null", null);
                                        }
                                    });
                                    InternalAPI.trackingError("login", "third-account", "login-third-account-auth", "Get Google credential failed: id token is null", "respdata-platform-error", null, null, null, null);
                                    return;
                                }
                                // 以下数据以Json形式回调给调用方
                                Map<String, String> upload = new HashMap<>();
                                upload.put(KEY_ID_TOKEN, idToken);
                                upload.put(KEY_PLUS_ID, googleIdTokenCredential.getId());
                                upload.put(KEY_DISPLAY_NAME, googleIdTokenCredential.getDisplayName());
                                // Logs the account id and display name but not the token.
                                LogUtils.d(LOG_TAG + "onGoogleSignInResult. account info -> " + KEY_PLUS_ID + "=" + upload.get(KEY_PLUS_ID) + ", " + KEY_DISPLAY_NAME + "=" + upload.get(KEY_DISPLAY_NAME));
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        RastarResult.onResult(callback, 2001, "Login google success.", new Gson().toJson(upload));
                                    }
                                });
                            } else {
                                LogUtils.e("Unexpected type of credential: " + type);
                                InternalAPI.trackingError("login", "third-account", "login-third-account-auth", "Get Google credential failed: Unsupported Credential - " + type + ", Expected type is: com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL", "respdata-platform-error", null, null, null, null);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        RastarResult.onResult(callback, 2002, "Unsupported Credential: " + type, null);
                                    }
                                });
                            }
                        } else {
                            LogUtils.e("Unexpected type of credential: " + credential.getType());
                            InternalAPI.trackingError("login", "third-account", "login-third-account-auth", "Get Google credential failed: Unsupported Credential - " + credential.getType() + ", Expected type is: com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL", "respdata-platform-error", null, null, null, null);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    RastarResult.onResult(callback, 2002, "Unexpected type of credential: " + credential.getType(), null);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(GetCredentialException e) {
                        // Runs on the executor thread like onResult, so it also shuts the executor
                        // down.
                        executor.shutdown();
                        LogUtils.e("Login Google failed: " + e);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A user cancel becomes 2003 with no error report; every other
                                // exception is reported and becomes 2002. Both pass along the
                                // exception's message.
                                if (e instanceof GetCredentialCancellationException) {
                                    //用户取消对话框
                                    RastarResult.onResult(callback, 2003, e.getMessage(), null);
                                } else {
                                    InternalAPI.trackingError("login", "third-account", "login-third-account-auth", "Get Google credential failed: " + e.getMessage(), "respdata-platform-error", null, null, null, null);
                                    RastarResult.onResult(callback, 2002, e.getMessage(), null);
                                }
                            }
                        });
                    }
                }
        );
    }
}
