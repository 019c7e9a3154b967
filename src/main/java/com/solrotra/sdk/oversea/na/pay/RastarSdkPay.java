/*
 * Runs the SDK's payment flow as a process-wide singleton. pay() checks init, login and a busy
 * flag, requests a user token, then posts the create-order request; CreateOrderCallback picks
 * channel payment or the H5 payment page, whose URL is built here from the order's trade data.
 * Flags on the instance (payInProgress, skuQueryRunning, currencyLimitQuerying, lastClickTime) are
 * shared with the callback and listener classes. Other methods query product details through
 * channel PAY components, pass role-enter and supplement-delivery events to each registered PAY
 * channel, and fetch currency-limit data with a bounded retry.
 */
package com.solrotra.sdk.oversea.na.pay;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrotra.sdk.library.utils.DeviceUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.StringUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RSComponentFactory;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.HttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.http.utils.HttpRequestUtils;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.SDKDeviceUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.area.entity.BaseArea;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.pay.analyze.OrderBillQueue;
import com.solrotra.sdk.oversea.na.pay.dialog.PaymentDialog;
import com.solrotra.sdk.oversea.na.pay.entity.OrderData;
import com.solrotra.sdk.oversea.na.pay.entity.PaymentConfig;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.utils.UserApiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RastarSdkPay extends RSAbsPay {
    private volatile static RastarSdkPay instance;
    /**
     * Epoch milliseconds of the last selection-dialog click, written by PaymentSelectClickListener
     * for its one-second guard.
     */
    public long lastClickTime = 0L;
    /**
     * 是否处于下单处理中，降低重复点击事件引起的重复发出请求
     */
    boolean payInProgress = false;
    /**
     * Every pay() call that passes the init, login and busy (5004) checks overwrites this. Token
     * and order failures are reported to whichever callback was stored last.
     */
    RastarCallback pendingCallback;
    /**
     * Main-thread handler used to clear payInProgress after the 3 s delay.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True while a queryProductDetailsAsync request is outstanding; the wrapping callback clears
     * it.
     */
    private boolean skuQueryRunning = false;
    /** 防重入：避免并发请求 */
    boolean currencyLimitQuerying = false;


    private RastarSdkPay() {
    }

    public static RastarSdkPay getInstance() {
        // Double-checked locking; because the field is volatile, other threads see a fully
        // constructed instance.
        if (instance == null) {
            synchronized (RastarSdkPay.class) {
                if (instance == null) {
                    instance = new RastarSdkPay();
                }
            }
        }
        return instance;
    }

    @Override
    public void dispose() {
        // Saves the order bill queue asynchronously. Clearing instance makes the next
        // getInstance() build a new object with every flag reset.
        OrderBillQueue.getInstance().saveAsync();

        // 释放单例引用本身
        instance = null;
    }

    /**
     * Reloads OrderBillQueue from storage, the counterpart to the asynchronous save in dispose().
     */
    public void initialize(Activity activity, RastarCallback callback) {
        // 初始化 OrderBillQueue
        OrderBillQueue.getInstance().reloadFromStorage();
    }

    /**
     * 查询Google商店商品详情信息（GMS，异步）
     * @param skuIds    商品信息
     * @param callback 查询回调
     */
    public void queryGoogleSkuDetailsAsync(List<String> skuIds, final RastarCallback callback) {
        // Always asks the GOOGLE PAY component and does not use the skuQueryRunning guard that
        // queryProductDetailsAsync applies.
        RSAbsPay pay = (RSAbsPay) RSComponentFactory.createComponent("GOOGLE", "PAY");
        //渠道支付要判断SDK是否支持
        if (pay == null) {
            RastarResult.onResult(callback, 400,"Google Channel not supported", null);
            return;
        }
        pay.querySkuDetailsAsync(skuIds,callback);
    }

    /**
     * 查询ProductDetail总入口，通过channel判断调用哪个SDK获取商品详情接口
     * @param channel                   渠道
     * @param queryProductDetailsParams 参考对应渠道支付SDK的入参
     * @param callback                  查询回调
     */
    public void queryProductDetailsAsync(final String channel, final List<String> queryProductDetailsParams, final RastarCallback callback) {
        // Only one query runs at a time; a second call while one is running gets 400 at once and
        // is not queued.
        if (skuQueryRunning) {
            RastarResult.onResult(callback, 400, "Another query task is running.", null);
            return;
        }

        RSAbsPay pay = (RSAbsPay) RSComponentFactory.createComponent(channel, "PAY");
        //渠道支付要判断SDK是否支持
        if (pay == null) {
            skuQueryRunning = false;
            RastarResult.onResult(callback, 400, channel + " Channel not supported", null);
            return;
        }
        // Set just before the asynchronous call so the guard covers the whole request; the wrapper
        // clears it before forwarding code, msg and data.
        skuQueryRunning = true;
        pay.querySkuDetailsAsync(queryProductDetailsParams, new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                skuQueryRunning = false;
                RastarResult.onResult(callback, result.code, result.msg, result.data);
            }
        });
    }

    /**
     * Order of checks: init (1004), currency limit fetch, login (5002), busy (5004), store
     * callback, 3 s lock, token, create order.
     */
    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final RastarCallback callback) {
        // Tracked before any check, so each call counts as a start, including calls rejected
        // below.
        RastarSdkTrack.getInstance().trackingAction("pay", null, "pay-start", null);
        if (!RastarSdkCore.getInstance().isInitSuccess()) {
            LogUtils.d("user pay fail. sdk not int.");
            if (callback != null) {
                callback.onResult(new RastarResult(1004, null, "please init first."));
            }
            return;
        }

        // 检查币种限额数据，无缓存时尝试拉取（最多重试 3 次）
        ensureCurrencyLimitLoaded();

        // The currency-limit fetch above does not block, and it starts even when this login check
        // then fails.
        if (!RastarSdkUser.getInstance().hadLogin()) {
            LogUtils.d("user pay fail. sdk not login.");
            if (callback != null) {
                callback.onResult(new RastarResult(5002, null, "please login first."));
            }
            return;
        }

        if (payInProgress) {
            if (callback != null) {
                callback.onResult(new RastarResult(5004, null, "please try again later."));
            }
            return;
        }

        // 先保存，调用登录账号获取token,然后再创建订单
        this.pendingCallback = callback;

        // The lock is time-based only and clears 3 s after this call whatever state the order has
        // reached. For example, a second pay() at 2 s gets 5004 and one at 3.5 s proceeds.
        payInProgress = true;
        // 3 秒后重置状态
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                payInProgress = false;
            }
        }, 3000);

        //获取用户令牌
        UserApiUtils.requestToken(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Token failures go to the stored pendingCallback with the throwable's message.
                if (pendingCallback != null) {
                    pendingCallback.onResult(new RastarResult(5002, null, throwable.getMessage()));
                }
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                String token = responseData.getData();
                if (StringUtils.isEmpty(token)) {
                    if (pendingCallback != null) {
                        pendingCallback.onResult(new RastarResult(5002, null, "Get token failed"));
                    }
                    return;
                }
                // This call's own callback is passed on and becomes CreateOrderCallback's callback
                // field.
                createOrder(activity, payInfo, token, callback);
            }
        });
    }

    /**
     * 通用渠道支付
     */
    public void channelPay(Activity activity, String channelName, PayInfo payInfo, OrderData orderData, final RastarCallback callback) {
        // A channel with no PAY component gives 5002, with the channel name in the message.
        RSAbsPay pay = (RSAbsPay) RSComponentFactory.createComponent(channelName, "PAY");
        //渠道支付要判断SDK是否支持
        if (pay == null) {
            if (callback != null) {
                callback.onResult(new RastarResult(5002, null, String.format("%s channel payment not supported", channelName)));
            }
            return;
        }

        //渠道支付回传参数
        payInfo.setGoodsDesc(orderData.getCch_data().getProduct_id());
        payInfo.setOrderId(orderData.getR_order_no());
        payInfo.setOrderExt(orderData.getCch_data().getNotify_url());
        String cch_trace_ext = orderData.getCch_data().getTrace_ext();
        if (!TextUtils.isEmpty(cch_trace_ext)) {
            payInfo.putStringExtra("cch_trace_ext",cch_trace_ext );
        }
        // Flattens OrderData into a String map through a JSON round trip and copies each entry as
        // an extra. If Gson throws, the exception is ignored and payment goes ahead with the
        // fields set above.
        try {
            Gson gson = new Gson();
            String jsonItemOrder = gson.toJson(orderData);
            HashMap<String, String> itemOrderHashMap = gson.fromJson(jsonItemOrder, new TypeToken<HashMap<String, String>>() {
            }.getType());
            for (Map.Entry<String, String> it : itemOrderHashMap.entrySet()) {
                payInfo.putStringExtra(it.getKey(), it.getValue());
            }
        } catch (Exception e) {
        }

        // The same payInfo object is passed on, so the caller's PayInfo keeps all of these
        // changes.
        pay.pay(activity, payInfo, callback);
    }

    /**
     * 通知各支付渠道角色进入游戏
     */
    @Override
    public void onRoleEnterGame(RoleInfo roleInfo) {
        // Takes a snapshot of the channel names registered under PAY; each name that yields a
        // component receives the role, and the others are skipped.
        String[] channels = RastarSdkCore.getInstance().getComponentsByModule("PAY").keySet().toArray(new String[0]);
        for (String channel : channels) {
            RSAbsPay pay = (RSAbsPay) RSComponentFactory.createComponent(channel, "PAY");
            if (pay != null) {
                pay.onRoleEnterGame(roleInfo);
            }
        }
    }

    // 通知各支付渠道补单
    @Override
    public void notifySupplementDelivery() {
        // Same fan-out as onRoleEnterGame, over the same snapshot of PAY channels.
        String[] channels = RastarSdkCore.getInstance().getComponentsByModule("PAY").keySet().toArray(new String[0]);
        for (String channel : channels) {
            RSAbsPay pay = (RSAbsPay) RSComponentFactory.createComponent(channel, "PAY");
            if (pay != null) {
                pay.notifySupplementDelivery();
            }
        }
    }

    // ==================== 支付流程辅助方法 ====================

    /** 请求币种限额数据 */
    public void queryPayCurrencyLimit() {
        // Returns without doing anything while a fetch or its retries are running, so repeated
        // pay() calls start only one chain at a time.
        if (currencyLimitQuerying) {
            return;
        }
        fetchCurrencyLimit(0);
    }

    /** 确保币种限额数据已加载，无缓存时拉取 */
    private void ensureCurrencyLimitLoaded() {
        // Any non-empty cached string counts as loaded; its content is not checked here.
        String cached = RSProperties.getInstance().getString("pay_currency_limit_data", "");
        if (TextUtils.isEmpty(cached)) {
            queryPayCurrencyLimit();
        }
    }

    /**
     * 拉取币种限额数据
     *
     * @param times 已重试次数
     */
    private void fetchCurrencyLimit(final int times) {
        // The flag is set before the token request; CurrencyLimitCallback receives this instance
        // and the attempt count.
        currencyLimitQuerying = true;
        UserApiUtils.requestToken(new CurrencyLimitCallback(this, times));
    }

    /**
     * 调度币种限额重试
     */
    final void scheduleCurrencyLimitRetry(final int times, long delay) {
        // Attempts 0, 1 and 2 schedule the next attempt after the delay, so through this path
        // fetchCurrencyLimit runs at most four times (the first call plus three retries). At 3,
        // the flag is cleared and the chain stops.
        if (times < 3) {
            new Handler(Looper.getMainLooper()).postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            fetchCurrencyLimit(times + 1);
                        }
                    }, delay);
        } else {
            currencyLimitQuerying = false;
        }
    }

    /**
     * 创建sdk订单
     */
    private void createOrder(final Activity activity, final PayInfo payInfo, final String token, final RastarCallback callback) {
        RastarSdkTrack.getInstance().trackingAction("pay", null, "pay-rastar-createOrder", null);
        // The same params map is given to CreateOrderCallback for its error tracking.
        HashMap<String, String> params = buildOrderParams(activity, payInfo, token);
        HttpClient.getInstance().post(ApiUrl.API_PAY_ORDER, params, new CreateOrderCallback(this, callback, activity, payInfo, params));
    }

    /**
     * 构造PayCenter下单的参数
     */
    private HashMap<String, String> buildOrderParams(Context context, PayInfo payInfo, String token) {

        HashMap<String, String> params = new HashMap<>();
        // All values are strings. With no account, access_token is sent as "", and cch_pay_data is
        // always sent empty.
        params.put("tm", String.valueOf(SDKUtils.getTimeStamp()));
        params.put("cch_id", RastarSdkCore.getInstance().getCCHID());
        params.put("app_id", RastarSdkCore.getInstance().getAppID());
        params.put("md_id", RastarSdkCore.getInstance().getMDID());
        params.put("token", token);
        params.put("device_id", SDKDeviceUtils.getSDKDeviceId(context));
        params.put("sys_language", RastarSdkCore.getInstance().getLanguageCode());
        params.put("time_zone", SDKUtils.getTimeZoneID());
        params.put("sdk_ver", RastarSdkCore.getInstance().getSDKVersion());
        params.put("device_brand", Build.BRAND);
        params.put("device_model", DeviceUtils.getModel());
        params.put("os", "android");
        params.put("android_id", DeviceUtils.getAndroidID(context));
        AccountInfo accountInfo = RastarSdkUser.getInstance().getAccountInfo();
        params.put("access_token", (null == accountInfo) ? "" : accountInfo.getAccess_token());
        params.put("role_id", payInfo.getRoleId());
        params.put("role_name", payInfo.getRoleName());
        params.put("role_level", payInfo.getRoleLevel());
        params.put("server_id", payInfo.getServerId());
        params.put("server_name", payInfo.getServerName());
        params.put("order_amt", payInfo.getMoney());
        params.put("currency", payInfo.getCurrency());
        params.put("app_order_no", payInfo.getOrderId());
        params.put("app_subject", payInfo.getGoodsName());
        params.put("app_ext", payInfo.getOrderExt());
        params.put("cch_pay_data", "");

        //回传广告ID（有缓存时）
        SPHelper spConfig = new SPHelper(context, "rs_sdk_config");
        String adId = spConfig.getString("ad_id", "");
        // ad_id is sent only when a non-empty value is cached under rs_sdk_config.
        if (!TextUtils.isEmpty(adId)) {
            params.put("ad_id", adId);
        }
        params.put("pf_type",SDKConstants.PF_TYPE_SY_SDK);
        params.put("biz_region", RastarSdkCore.getInstance().getSdkRegion());
        BaseArea area = RastarSdkCore.getInstance().getSdkArea(context);
        // euser_region is left out rather than sent empty when no area is resolved.
        if (area != null) {
            params.put("euser_region", area.getRegion_code());
        }
        params.put("version", "2.0");

        return params;
    }

    /**
     * 从返回结果中生成PayCenter接口的支付url地址
     */
    private String buildPayUrl(Context ctx, String payCenterUrl, Map<String, String> map, String sdkType) {
        // Adds keys to the caller's map in place, replacing any existing keys of the same name.
        AccountInfo info = RastarSdkUser.getInstance().getAccountInfo();
        // uinfo and sdk_type are added only when non-empty; the other keys are always written.
        String uinfo = (null == info) ? "" : info.getUinfo();
        if (!TextUtils.isEmpty(uinfo)) {
            map.put("uinfo", uinfo);
        }
        if (!TextUtils.isEmpty(sdkType)) {
            map.put("sdk_type", sdkType);
        }
        map.put("sdk_ver", RastarSdkCore.getInstance().getSDKVersion());
        map.put("showTitlebar", "1");
        map.put("af_uid", RastarSdkTrack.getInstance().getAppsFlyerUID(ctx));
        map.put("package_name", ctx.getPackageName());

        String s = buildQueryString(map);
        String payUrl = payCenterUrl;
        // Joins with & when the base already has a query and with ? otherwise; for example,
        // page?x=1 becomes page?x=1&a=1.
        if (payCenterUrl.contains("?"))
            payUrl = payUrl + "&" + s;
        else
            payUrl = payUrl + "?" + s;
        LogUtils.d("payUrl --> " + payUrl);
        return payUrl;
    }

    /**
     * 显示支付中心H5页面
     */
    final void showPaymentPage(Activity activity, String sdkType, PaymentConfig paymentConfig, Map<String, String> payParams, RastarCallback callback) {
        String payUrl;

        // Version "2.0" selects the signed V2 URL; any other value, including null, uses the V1
        // format.
        String payment_page_ver = paymentConfig.getPayment_page_ver();
        String payment_page_uri = paymentConfig.getPayment_page_uri();

        // An empty page URI reports 500 and no dialog is shown.
        if (TextUtils.isEmpty(payment_page_uri)) {
            RastarResult.onResult(callback, 500, "pay url is empty", null);
            return;
        }

        if ("2.0".equals(payment_page_ver)) {
            payUrl = buildPayUrlV2(activity, payment_page_uri, payParams, sdkType);
        } else {
            payUrl = buildPayUrl(activity, payment_page_uri, payParams, sdkType);
        }

        // A new dialog is created on each call and given the callback so that it can report the
        // result.
        PaymentDialog dialog = new PaymentDialog(activity);
        dialog.setup(callback, payUrl);
        if(dialog.isShowing()){
            dialog.dismiss();
        }
        dialog.show();
    }

    /**
     * 根据返回的params 生成url （V2版本）
     *
     * @param ctx
     * @param payCenterUrl H5 host
     * @param map
     * @param sdkType
     * @return
     */
    private String buildPayUrlV2(Context ctx, String payCenterUrl, Map<String, String> map, String sdkType) {
        HashMap<String, String> hashMap = new HashMap<>();

        // V2 takes sdk_ver from the SDK constant, while V1 asks RastarSdkCore.
        hashMap.put("sdk_ver", SDKConstants.RSDK_VERSION);

        AccountInfo info = RastarSdkUser.getInstance().getAccountInfo();
        String uinfo = (null == info) ? "" : info.getUinfo();
        if (!TextUtils.isEmpty(uinfo)) {
            hashMap.put("uinfo", uinfo);
        }

        // Unlike V1, sdk_type is written even when it is empty.
        hashMap.put("sdk_type", sdkType);

        hashMap.put("client_type", "Android");
        hashMap.put("device_brand", Build.BRAND);
        hashMap.put("device_model", DeviceUtils.getModel());

        hashMap.put("af_uid", RastarSdkTrack.getInstance().getAppsFlyerUID(ctx));
        hashMap.put("package_name", ctx.getPackageName());

        // The trade data travels as one JSON value rather than as separate query keys; for
        // example, {amt=1} becomes trans_info={"amt":"1"} before encoding.
        hashMap.put("trans_info", new Gson().toJson(map));

        // The query string is built from the map returned by buildSignedParams, not from hashMap
        // directly.
        String s = buildQueryString(HttpRequestUtils.buildSignedParams(null, hashMap, false));

        String payUrl;

        // Uses the same ? or & joining rule as V1.
        if (payCenterUrl.contains("?")) {
            payUrl = payCenterUrl + "&" + s;
        } else {
            payUrl = payCenterUrl + "?" + s;
        }

        LogUtils.d("payUrlV2 --> " + payUrl);
        return payUrl;
    }

    /**
     * Joins entries as key=value separated by &, in HashMap iteration order, with the trailing &
     * removed. For example, {a=1, b=2} gives "a=1&b=2". Keys and values are URL-encoded, so the
     * page reads the values that were signed. A null map returns null.
     */
    private String buildQueryString(Map<String, String> map) {
        String url = null;
        if (map != null) {
            StringBuilder sb = new StringBuilder();
            Set<Map.Entry<String, String>> set = map.entrySet();

            for (Map.Entry<String, String> entry : set) {
                String key = entry.getKey();
                String value = entry.getValue();

                sb.append(Uri.encode(key)).append("=").append(Uri.encode(value)).append("&");
            }
            // Removes the final & left by the loop.
            sb.replace(sb.length() - 1, sb.length(), "");
            url = sb.toString();
        }
        return url;
    }

}
