package com.solrotra.sdk.oversea.na.module.pay.entity;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * A payment as the game asks for it: the role that pays, the amount and currency, the game's own
 * order id and goods. The pay flow fills goodsDesc (store product id), orderId and orderExt
 * (notify URL) for a channel payment, and adds String extras for the channel and the payment
 * selector.
 */
public class PayInfo {

    private String roleId;

    private String roleName;

    private String roleLevel;

    private String serverId;

    private String serverName;

    /**
     * The amount as a decimal string, e.g. "0.99".
     */
    private String money;

    private String currency;

    private String orderId;

    private String goodsName;

    /**
     * The product id in the store.
     */
    private String goodsDesc;

    /**
     * The game's extra data; for a store payment it carries the notify URL.
     */
    private String orderExt;

    private final Map<String, String> extras = new HashMap<>();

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

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getOrderExt() {
        return orderExt;
    }

    public void setOrderExt(String orderExt) {
        this.orderExt = orderExt;
    }

    /**
     * A later value under the same key replaces the earlier one.
     */
    public void putStringExtra(String key, String value) {
        extras.put(key, value);
    }

    /**
     * Null when nothing was put under the key.
     */
    public String getStringExtra(String key) {
        return extras.get(key);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
