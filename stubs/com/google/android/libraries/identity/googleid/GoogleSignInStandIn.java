package com.google.android.libraries.identity.googleid;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * The Google account side of the Google sign-in stand-in (not part of the real library): the
 * account signed in on the device, and the Google ID tokens issued for it. With no account signed
 * in, Sign in with Google has nothing to offer and the user cancels.
 */
public final class GoogleSignInStandIn {
    private static String email;
    private static String displayName;

    private GoogleSignInStandIn() {
    }

    /** Signs a Google account in on the device. */
    public static synchronized void signIn(String accountEmail, String accountDisplayName) {
        email = accountEmail;
        displayName = accountDisplayName;
    }

    public static synchronized void signOut() {
        email = null;
        displayName = null;
    }

    /** The stable Google user id ("sub") of an account. */
    public static String subjectOf(String accountEmail) {
        return new BigInteger(1, sha256(accountEmail.toLowerCase())).toString().substring(0, 21);
    }

    /**
     * Checks an ID token as Google's token verification does: returns its claims, or null when
     * the token is malformed or its signature does not match.
     */
    public static JsonObject verifyIdToken(String idToken) {
        if (idToken == null) {
            return null;
        }
        String[] parts = idToken.split("\\.");
        if (parts.length != 3 || !parts[2].equals(signature(parts[0] + "." + parts[1]))) {
            return null;
        }
        try {
            String claims = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            return JsonParser.parseString(claims).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The token credential for the signed-in account, for the given app (audience); null if none is signed in. */
    static synchronized GoogleIdTokenCredential credentialFor(String serverClientId, String nonce) {
        if (email == null) {
            return null;
        }
        long now = System.currentTimeMillis() / 1000;
        JsonObject claims = new JsonObject();
        claims.addProperty("iss", "https://accounts.google.com");
        claims.addProperty("aud", serverClientId);
        claims.addProperty("sub", subjectOf(email));
        claims.addProperty("email", email);
        claims.addProperty("email_verified", true);
        if (displayName != null) {
            claims.addProperty("name", displayName);
        }
        if (nonce != null) {
            claims.addProperty("nonce", nonce);
        }
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + 3600);
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String unsigned = encoder.encodeToString("{\"alg\":\"RS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        return new GoogleIdTokenCredential(email, unsigned + "." + signature(unsigned), displayName);
    }

    private static String signature(String unsigned) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(sha256("google-stand-in:" + unsigned));
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
