/*
 * Stateless helpers used across the SDK: version comparison, locale language and time zone codes,
 * random nonces, masking of phone numbers and emails, URL-safe encoding through SpecialCodec, and
 * a persisted app-device string. Only getAppDev touches storage, reading and writing the
 * "rs_sdk_config" preferences.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.content.Context;
import android.text.TextUtils;

import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class SDKUtils {
    /**
     * Compares dot-separated numeric parts up to the shorter length and answers at the first part
     * that differs: true where the new one is larger. Returns false for an empty input or a
     * non-numeric part. If all shared parts are equal, the longer new version wins. Examples: "1.2"
     * to "1.3" gives true, "1.2" to "1.2.1" gives true and "2.0" to "1.9" gives false.
     */
    public static boolean isNewVersion(String oldVer, String newVer) {
        if (TextUtils.isEmpty(oldVer) || TextUtils.isEmpty(newVer)) {
            return false;
        }
        String[] oldVers = oldVer.split("\\.");
        String[] newVers = newVer.split("\\.");
        int oldInt;
        int newInt;
        for (int i = 0; i < (oldVers.length > newVers.length ? newVers.length : oldVers.length); i++) {
            try {
                newInt = Integer.parseInt(newVers[i]);
                oldInt = Integer.parseInt(oldVers[i]);
            } catch (NumberFormatException e) {
                return false;
            }
            if (newInt > oldInt) {
                return true;
            }
            if (newInt < oldInt) {
                return false;
            }
        }
        return newVers.length > oldVers.length;
    }

    public static String getLanguageCode() {
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        // For Chinese, a script subtag is appended. When the locale carries none, the script comes
        // from the country: CN gives Hans and TW or HK give Hant, so zh_TW returns "zh-Hant" and
        // zh_SG returns plain "zh".
        if (lang.equals("zh")) {
            String script = locale.getScript();
            if (TextUtils.isEmpty(script)) {
                if (Locale.getDefault().getCountry().equals("CN")) {
                    script = "Hans";
                }
                if (Locale.getDefault().getCountry().equals("TW") || Locale.getDefault().getCountry().equals("HK")) {
                    script = "Hant";
                }
            }
            if (!TextUtils.isEmpty(script)) {
                lang = locale.getLanguage() + "-" + script;
            } else {
                lang = locale.getLanguage();
            }
        } else if (locale.getLanguage().equals("in")) {
            // Java reports Indonesian with the legacy code "in", so it is replaced by the current
            // code "id".
            lang = "id";
        } else if (locale.getLanguage().equals("vi")) {
            lang = "vi";
        } else {
            lang = locale.getLanguage();
        }
        return lang;
    }

    public static String getTimeZoneID() {
        return TimeZone.getDefault().getID();
    }

    public static String getNonce(int length) {
        Random random = new SecureRandom();
        String baseStr = "0123456789abcdefghijklmnopqrstuvwxyz";
        StringBuffer sf = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // Each character is drawn from the 36 digits and lowercase letters.
            int number = random.nextInt(36);
            sf.append(baseStr.charAt(number));
        }
        // A length of zero or less leaves the buffer empty, so the current Unix seconds followed
        // by "ab" is returned instead of an empty nonce.
        return TextUtils.isEmpty(sf.toString()) ? System.currentTimeMillis() / 1000 + "ab" : sf.toString();
    }

    public static String encryptPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return phone;
        }
        if (phone.contains("-")) {
            // Keeps the prefix, the dash, the two characters after it and the last two characters,
            // masking the rest. For "86-13812345678", start is 5 and end is 12, giving
            // "86-13****78".
            int start = phone.indexOf("-") + 3;
            int end = phone.length() - 2;
            return phone.replace(phone.substring(start, end), "****");
        } else {
            // Without a dash, keeps the first two and last two characters: "13812345678" becomes
            // "13****78".
            return phone.replace(phone.subSequence(2, phone.length() - 2), "****");
        }
    }

    public static String encryptEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return email;
        }
        String startSign = "@";
        int start = 2;
        int end = email.indexOf(startSign) ;
        // A name of two characters or less, or no "@", leaves nothing to hide.
        if (end <= start) {
            return email;
        }
        return email.substring(0, start) + "****" + email.substring(end);
    }

    public static long getTimeStamp() {
        // Returns seconds, unlike getTimeMillisecond below.
        return System.currentTimeMillis() / 1000;
    }

    public static long getTimeMillisecond() {
        return System.currentTimeMillis();
    }

    public static String encodeLocalInfo(String data) {
        // Uses a fixed key built into this class, so the result does not depend on the app key;
        // decodeLocalInfo uses the same key.
        return encodeWithKey(data, "DMEzJrkPFGARh7o1");
    }

    public static String decodeLocalInfo(String data) {
        return decodeSpecial(data, "DMEzJrkPFGARh7o1");
    }

    public static String encodeSpecial(String data) {
        return encodeWithKey(data, RastarSdkCore.getInstance().getAppKey());
    }

    private static String encodeWithKey(String data, String key) {
        String base64Str = SpecialCodec.encode(data, key);
        // Makes the Base64 text URL safe: padding is dropped, "/" becomes "_" and "+" becomes "-".
        base64Str = base64Str.replaceAll("=", "");
        base64Str = base64Str.replaceAll("/", "_");
        base64Str = base64Str.replaceAll("\\+", "-");
        return base64Str;
    }

    public static String decodeSpecial(String data) {
        return decodeSpecial(data, RastarSdkCore.getInstance().getAppKey());
    }

    public static String decodeSpecial(String data, String key) {
        // Maps "_" and "-" back to "/" and "+" before SpecialCodec decodes the text.
        return SpecialCodec.decode(data.replaceAll("_", "/").replaceAll("-", "\\+"), key);
    }

    public static String getAppDev(Context context ) {
        // The value is computed once and then read back from preferences, so later calls return
        // the same string while it stays stored.
        SPHelper spConfig = new SPHelper(context, "rs_sdk_config");
        String appDev = spConfig.getString("app_dev");
        if (TextUtils.isEmpty(appDev)) {
            // The app_id property is appended directly to the device ID with no separator; a
            // missing app_id adds nothing.
            appDev = SDKDeviceUtils.getSDKDeviceId(context) +
                    RSProperties.getInstance().getString("app_id","");
            spConfig.put("app_dev",appDev);
        }
        return appDev ;
    }
}
