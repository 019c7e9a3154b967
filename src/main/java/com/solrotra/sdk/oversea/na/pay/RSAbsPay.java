package com.solrotra.sdk.oversea.na.pay;

import android.app.Activity;
import android.content.Context;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;

import java.util.List;

/**
 * Base for pay components. pay, the supplement delivery of unfinished purchases and dispose must
 * be implemented; the other hooks do nothing, or report that they are not supported, unless a
 * subclass overrides them.
 */
public abstract class RSAbsPay {

    /**
     * 支付
     */
    public abstract void pay(Activity activity, PayInfo payInfo, RastarCallback callback);

    /**
     * 补单：重新发货已支付但未完成的订单
     */
    public abstract void notifySupplementDelivery();

    /**
     * 释放资源
     */
    public abstract void dispose();

    /**
     * 角色进入游戏
     */
    public void onRoleEnterGame(RoleInfo roleInfo) {

    }

    /**
     * 查询商品详情. Without an override the callback gets 400, so a waiting caller is always
     * answered.
     */
    public void querySkuDetailsAsync(List<String> skuList, RastarCallback callback) {
        RastarResult.onResult(callback, 400, "Query product details not supported", null);
    }

    /**
     * False unless a subclass knows its billing service is there.
     */
    public boolean isBillingServiceAvailable(Context context) {
        return false;
    }

    /**
     * 查询未发货的商品
     */
    public void queryInventoryAsync() {

    }
}
