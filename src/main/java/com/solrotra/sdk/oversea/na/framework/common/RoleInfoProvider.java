/*
 * Stores the role details the game reports as strings in the preferences file named by
 * SDKConstants.SDK_ROLE_INFO, one key per field, through the SPHelper opened in the constructor.
 * Every save method goes through put, so passing null deletes the stored key instead of writing a
 * value. The two getters open their own SPHelper on the context they are given, with the same file
 * name, so they read the stored ids whichever context the caller holds. Creation times are kept
 * per role, under a key built from ROLEINFO_CREATETIME and the caller's key.
 */
package com.solrotra.sdk.oversea.na.framework.common;

import android.content.Context;

import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;

/**
 * Keeps the last role the game reported in the "role_info" preferences, under the ROLEINFO_*
 * keys, so its ids are still known after a restart (the Firebase token report).
 */
public class RoleInfoProvider {

    private final SPHelper spHelper;

    public RoleInfoProvider(Context context) {
        spHelper = new SPHelper(context, SDKConstants.SDK_ROLE_INFO);
    }

    public void saveRoleId(String roleId) {
        put(SDKConstants.ROLEINFO_ROLE_ID, roleId);
    }

    public void saveRoleName(String roleName) {
        put(SDKConstants.ROLEINFO_ROLE_NAME, roleName);
    }

    public void saveRoleLevel(String roleLevel) {
        put(SDKConstants.ROLEINFO_ROLE_LEVEL, roleLevel);
    }

    public void saveServerId(String serverId) {
        put(SDKConstants.ROLEINFO_SERVER_ID, serverId);
    }

    public void saveServerName(String serverName) {
        put(SDKConstants.ROLEINFO_SERVER_NAME, serverName);
    }

    public void saveVip(String vip) {
        put(SDKConstants.ROLEINFO_VIP, vip);
    }

    public void savePartyName(String partyName) {
        put(SDKConstants.ROLEINFO_PARTYNAME, partyName);
    }

    public void saveBalance(String balance) {
        put(SDKConstants.ROLEINFO_BALANCE, balance);
    }

    public void saveExtra(String extra) {
        put(SDKConstants.ROLEINFO_EXTRA, extra);
    }

    public void saveRolePay(String rolePay) {
        put(SDKConstants.ROLEINFO_ROLE_PAY, rolePay);
    }

    public void saveAccountPay(String accountPay) {
        put(SDKConstants.ROLEINFO_ACCOUNT_PAY, accountPay);
    }

    public void savePayCurrency(String payCurrency) {
        put(SDKConstants.ROLEINFO_PAY_CURRENCY, payCurrency);
    }

    /**
     * key is the role name followed by the server id.
     */
    public void saveRoleCreateTime(String key, String time) {
        // For example, key "HeroS1" is stored as ROLEINFO_CREATETIME followed by "_HeroS1", so
        // each role and server pair keeps its own time. Saving a null time removes only that
        // pair's entry.
        put(SDKConstants.ROLEINFO_CREATETIME + "_" + key, time);
    }

    public String getRoleId(Context context) {
        return new SPHelper(context, SDKConstants.SDK_ROLE_INFO).getString(SDKConstants.ROLEINFO_ROLE_ID);
    }

    public String getServerId(Context context) {
        return new SPHelper(context, SDKConstants.SDK_ROLE_INFO).getString(SDKConstants.ROLEINFO_SERVER_ID);
    }

    /**
     * A null value removes the key.
     */
    private void put(String key, String value) {
        if (value == null) {
            spHelper.remove(key);
        } else {
            spHelper.put(key, value);
        }
    }
}
