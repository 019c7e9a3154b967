package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

import androidx.credentials.CustomCredential;

/**
 * Stand-in for Google Identity's GoogleIdTokenCredential: a Google ID token for an account, with
 * the account's email (its id) and display name.
 */
public final class GoogleIdTokenCredential extends CustomCredential {
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL =
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
    private static final String KEY_ID = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID";
    private static final String KEY_ID_TOKEN = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN";
    private static final String KEY_DISPLAY_NAME = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_DISPLAY_NAME";

    private final String id;
    private final String idToken;
    private final String displayName;

    GoogleIdTokenCredential(String id, String idToken, String displayName) {
        super(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, toBundle(id, idToken, displayName));
        this.id = id;
        this.idToken = idToken;
        this.displayName = displayName;
    }

    private static Bundle toBundle(String id, String idToken, String displayName) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ID, id);
        bundle.putString(KEY_ID_TOKEN, idToken);
        bundle.putString(KEY_DISPLAY_NAME, displayName);
        return bundle;
    }

    /** Reads a credential back from the data of a credential of this type. */
    public static GoogleIdTokenCredential createFrom(Bundle data) {
        // Missing keys give a credential with null fields in this stub, whereas the library's
        // createFrom throws GoogleIdTokenParsingException on data it cannot parse.
        return new GoogleIdTokenCredential(data.getString(KEY_ID), data.getString(KEY_ID_TOKEN),
                data.getString(KEY_DISPLAY_NAME));
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }
}
