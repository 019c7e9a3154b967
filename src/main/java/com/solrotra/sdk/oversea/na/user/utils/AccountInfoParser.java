package com.solrotra.sdk.oversea.na.user.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.entity.UserResultInfo;

/**
 * Reads the account from the data of a login, bind or rename answer, and writes the result string
 * that the game receives for a user operation.
 */
public class AccountInfoParser {

    private AccountInfoParser() {
    }

    /**
     * @param data the data of a 200 answer
     * @return the account, or null when the data is not an account (no JSON, or no access token)
     */
    public static AccountInfo parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            AccountInfo accountInfo = new Gson().fromJson(data, AccountInfo.class);
            if (accountInfo == null || TextUtils.isEmpty(accountInfo.getAccess_token())) {
                return null;
            }
            return accountInfo;
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    /**
     * @return the access token, open id and bind states as JSON
     */
    public static String formatOperateResult(AccountInfo accountInfo) {
        return new UserResultInfo(accountInfo).toString();
    }
}
