package com.solrotra.sdk.oversea.na.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class CommonUtil {

    /**
     * False for an empty id and for the all-zero id that Google Play services gives when the user
     * opted out of ad personalization ("00000000-0000-0000-0000-000000000000").
     */
    public static boolean isValidAdId(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return false;
        }
        return !adId.replace("-", "").replace("0", "").isEmpty();
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
