/*
 * Builds a reduced user result from an AccountInfo: the access token, the open id and the bind
 * map. Agreement statuses can be added later through their setter. toString renders the current
 * field values as JSON through Gson.
 */
package com.solrotra.sdk.oversea.na.user.entity;

import com.google.gson.Gson;

import java.util.Map;

/**
 * 用户信息
 */
public class UserResultInfo {
    private String accessToken;
    private String openId;
    private Map<String, Boolean> bindInfo;
    private Map<String, Boolean> agreementsCheckedStatus;

    /**
     * accountInfo must be non-null. The token is always copied, but openId and bindInfo are filled
     * only when a user detail exists and otherwise stay null. The constructor never sets
     * agreementsCheckedStatus.
     */
    public UserResultInfo(AccountInfo accountInfo) {
        this.accessToken = accountInfo.getAccess_token();
        UserDetail userDetail = accountInfo.getUserDetail();
        if (userDetail != null) {
            this.openId = userDetail.getOpenid();
            this.bindInfo = userDetail.getBind_info();
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Map<String, Boolean> getAgreementsCheckedStatus() {
        return agreementsCheckedStatus;
    }

    public Map<String, Boolean> getBindInfo() {
        return bindInfo;
    }

    public String getOpenId() {
        return openId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAgreementsCheckedStatus(Map<String, Boolean> agreementsCheckedStatus) {
        this.agreementsCheckedStatus = agreementsCheckedStatus;
    }

    public void setBindInfo(Map<String, Boolean> bindInfo) {
        this.bindInfo = bindInfo;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
