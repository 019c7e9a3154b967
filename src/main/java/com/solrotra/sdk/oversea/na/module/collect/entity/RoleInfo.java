/*
 * Holds a game role's identity, server, level and payment fields as plain strings, plus its create
 * and level-up times. toString writes the non-null fields as JSON through Gson, which reads the
 * private fields directly.
 */
package com.solrotra.sdk.oversea.na.module.collect.entity;

import com.google.gson.Gson;

/**
 * The game role that is created, enters the game or levels up. Values are the game's, as
 * strings; the times are seconds.
 */
public class RoleInfo {

    /**
     * GameOnlineManager sends this as role_id, together with serverId as server_id, when it asks
     * for its socket token.
     */
    private String roleId;

    private String roleName;

    private String roleLevel;

    private String serverId;

    private String serverName;

    private String vip;

    private String partyName;

    private String balance;

    private String extra;

    private String rolePay;

    private String accountPay;

    private String payCurrency;

    /**
     * -1 until the game sets it; RoleInfoCache treats -1 as no create time and fills one in.
     */
    private long timeCreate = -1;

    /**
     * Defaults to 0, unlike timeCreate. It has no getter, so it is read only in the JSON that
     * toString writes.
     */
    private long timeLevelUp;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVip() {
        return vip;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getBalance() {
        return balance;
    }

    public String getExtra() {
        return extra;
    }

    public String getRolePay() {
        return rolePay;
    }

    public String getAccountPay() {
        return accountPay;
    }

    public String getPayCurrency() {
        return payCurrency;
    }

    public long getTimeCreate() {
        return timeCreate;
    }

    public void setTimeCreate(long timeCreate) {
        this.timeCreate = timeCreate;
    }

    public void setTimeLevelUp(long timeLevelUp) {
        this.timeLevelUp = timeLevelUp;
    }

    @Override
    public String toString() {
        // Keys are the field names and null fields are left out. For example, with only roleId set
        // to "1001" the output is {"roleId":"1001","timeCreate":-1,"timeLevelUp":0}.
        return new Gson().toJson(this);
    }
}
