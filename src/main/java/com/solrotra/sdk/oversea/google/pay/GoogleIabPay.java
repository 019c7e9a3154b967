/*
 * Runs one-time in-app purchases through the Play Billing client and passes paid purchases to a
 * persistent delivery queue that reports them to the game server. init builds the queue, the
 * billing client and the preference cache, then connects. pay stores the notify URL and calls
 * startPurchase, which sets payInProgress and launches the flow at once or from the setup
 * callback. Billing results come back to purchaseUpdateListener, which queues paid purchases,
 * sends reward notices for purchases without an order id and maps errors to numeric codes.
 * notifyResult clears payInProgress so each flow reports once, while queryInventoryAsync and
 * consumeItem let the queue recover and finish stored purchases.
 */
package com.solrotra.sdk.oversea.google.pay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.StringUtils;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.framework.utils.SDKDeviceUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.pay.RSAbsPay;
import com.solrotra.sdk.oversea.na.pay.RSPurchaseDeliveryQueue;
import com.solrotra.sdk.oversea.na.pay.RSPurchaseHolder;
import com.solrotra.sdk.oversea.na.pay.entity.RSPayloadData;
import com.solrotra.sdk.oversea.na.pay.entity.RSPurchaseData;
import com.solrotra.sdk.oversea.na.track.entity.EventNetRespInfo;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Google IAB Pay
 */
final class GoogleIabPay extends RSAbsPay implements RSPurchaseHolder<Purchase> {

    /**
     * Prefix on the log lines written here, so billing logs can be filtered together.
     */
    private final static String logPrefix        = "GG iab-billing : ";
    /**
     * Name of the preference store that keeps the last notify URL under notifyUrlKey, so
     * deliveries after a restart still have a URL.
     */
    private final static String payCacheName     = "rs_google_pay_cache";
    private final static String notifyUrlKey     = "pay_notify_url";
    /**
     * Storage keys passed to the delivery queue in init; changing them orphans data already saved
     * under the old keys.
     */
    private final static String purchaseDataKey  = "rs_purchase_data";
    private final static String purchaseQueueKey = "rs_purchase_queue_data_2";
    /**
     * File name pattern for the queue's storage; init fills %s with the app package name.
     */
    private final static String purchaseFileFormat = "pay/.%s_google_iab_data";

    // Google BillingClient Instance
    private BillingClient billingClient;

    /**
     * Single shared instance, created lazily under the class lock by getInstance.
     */
    private static GoogleIabPay instance;

    /**
     * Persistent queue of purchases awaiting server delivery, created once in init with this
     * object as its holder and kept across dispose.
     */
    private RSPurchaseDeliveryQueue<Purchase> deliveryQueue;

    /**
     * Callback of the current pay flow, replaced by each init and pay call and invoked only
     * through notifyResult.
     */
    private RastarCallback callback;
    /**
     * Preference store created lazily by init or pay, whichever runs first.
     */
    private SPHelper payCache;
    /**
     * Notify URL taken from the latest pay call's order extension; doNotifyDelivery falls back to
     * the cached copy when this is empty, such as after a process restart.
     */
    private String notifyUrl;

    /**
     * Activity used to launch the billing flow and show the toast and debug dialog; dispose clears
     * it.
     */
    private Activity activity;

    /**
     * True from startPurchase until notifyResult or a non-paid purchase update clears it. It
     * blocks a second flow and tells the setup callback whether to launch a purchase or query
     * inventory.
     */
    private boolean payInProgress = false;

    /**
     * Order id of the flow in progress; it is matched against a pending purchase's profile id and
     * becomes the profile id of the launched flow.
     */
    private String orderId;
    private String money;
    /**
     * Product id of the flow in progress; the cancel and already-owned branches use it to find
     * queued entries.
     */
    private String productId;
    private String goodsName;

    /**
     * Order id of the last billing flow that passed the order id check; startPurchaseFlow refuses
     * to launch the same order id twice.
     */
    private String lastOrderId;

    /**
     * Purchase update callback
     */
    private final PurchasesUpdatedListener purchaseUpdateListener = new PurchasesUpdatedListener() {
        // Gets the outcome of every launched billing flow, since init registers it on the client.
        // The OK branch returns early and leaves reporting to the queue or the branches inside it.
        // Error branches fall through to one notifyResult at the end. For example, a user cancel
        // ends as notifyResult(5003, ...), and a disconnect ends as 5002 because that branch keeps
        // the default.
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            LogUtils.d("Google 支付状态更新");
            // Default result code; the SERVICE_DISCONNECTED branch and the generic error branch
            // keep it.
            int responseCode = 5002;
            String errorMessage;

            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                LogUtils.d(logPrefix + "Purchase successful.");
                // Each purchase is handled on its own. A paid purchase is not reported as success
                // here; success comes later from onDeliveryResult once the queue has delivered it.
                if (purchases != null) {
                    for (final Purchase purchase : purchases) {
                        final AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();

                        // 如果状态为已付款
                        int state = purchase.getPurchaseState();
                        if (Purchase.PurchaseState.PURCHASED == state) {
                            // 预注册商品的 要通知服务器, 订单号为空的是预注册商品
                            if (TextUtils.isEmpty(purchase.getOrderId())) {
                                RoleInfo roleInfo = InternalAPI.getCurrentRoleInfo();
                                if (roleInfo != null
                                        && !TextUtils.isEmpty(roleInfo.getRoleId())
                                        && !TextUtils.isEmpty(roleInfo.getServerId())
                                ) {
                                    notifyGoogleReward(purchase, roleInfo);
                                }
                            } else {
                                // A normal purchase must carry the profile id (the order id) and
                                // the account id (the uid) that startPurchaseFlow set. Without
                                // both it cannot be tied to an order, so the flow fails with 5002
                                // and the raw purchase JSON is tracked.
                                if (accountIdentifiers == null
                                        || TextUtils.isEmpty(accountIdentifiers.getObfuscatedProfileId())
                                        || TextUtils.isEmpty(accountIdentifiers.getObfuscatedAccountId())
                                ) {
                                    String errorMsg = "Purchase data invalid";
                                    String logMsg = errorMsg + ": Missing AccountIdentifiers data，GP orderId = " + purchase.getOrderId();
                                    notifyResult(5002, errorMsg, null);
                                    InternalAPI.trackingError(
                                            "pay",
                                            "google",
                                            "pay-google-purchase",
                                            logMsg,
                                            "respdata-platform-error",
                                            null,
                                            null,
                                            new EventNetRespInfo(0, purchase.getOriginalJson()),
                                            null
                                    );
                                } else {
                                    // Stores the purchase in the queue and asks for delivery at
                                    // once, with retry enabled.
                                    queuePurchase(purchase);
                                }
                            }
                        } else {
                            // A purchase that is not yet paid, such as a pending one: if its
                            // profile id is the current order, 5008 is reported so the caller is
                            // not left waiting. Otherwise the in-progress flag is only cleared,
                            // with no callback.
                            if (!TextUtils.isEmpty(orderId) && null != accountIdentifiers && orderId.equals(accountIdentifiers.getObfuscatedProfileId())) {
                                // 用户输入密码进行支付(当前订单状态预付款)没有通知到 SDK，导致支付状态一直不能更新，故认为支付结果为Pending时，通知用户
                                notifyResult(5008, "Purchase pending", null);
                            } else {
                                if (payInProgress) {
                                    payInProgress = false;
                                }
                            }
                        }

                    }
                }
                // Skips the trailing notifyResult, so an OK update never reports a generic error.
                return;
            } else if (BillingClient.BillingResponseCode.USER_CANCELED == billingResult.getResponseCode()) {

                // During an active flow, each queued entry for the current productId is passed to
                // notifyDelivery with false and true before 5003 is reported.
                if (payInProgress) {
                    List<RSPurchaseData<Purchase>> purchaseDataList = deliveryQueue.getPurchaseByProductId(productId);
                    for (RSPurchaseData<Purchase> purchaseData : purchaseDataList) {
                        deliveryQueue.notifyDelivery(purchaseData, false, true);
                    }
                }
                responseCode = 5003;
                errorMessage = "Google in-app billing purchase user canceled.";

            } else if (BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED == billingResult.getResponseCode()) {

                // Same queue handling as a cancel. The inventory query that follows lets the queue
                // pick up the owned, unconsumed item.
                if (payInProgress) {
                    List<RSPurchaseData<Purchase>> purchaseDataList = deliveryQueue.getPurchaseByProductId(productId);
                    for (RSPurchaseData<Purchase> purchaseData : purchaseDataList) {
                        deliveryQueue.notifyDelivery(purchaseData, false, true);
                    }
                }

                deliveryQueue.queryInventory(false);
                responseCode = 5004;
                errorMessage = "Google in-app billing purchase busy, item already owned.";
                trackPayError("pay-google-purchase", errorMessage, "respdata-platform-error");

            } else if (BillingClient.BillingResponseCode.SERVICE_DISCONNECTED == billingResult.getResponseCode()) {

                // Reconnects only while an activity is held, that is after init and before
                // dispose; the flow still ends with 5002.
                if (activity != null) {
                    connectBillingClient();
                }
                errorMessage = "Pay failed internal error: BillingClient disconnected.";

            } else {

                // Any other code is reported with its number and debug text. For example, code 6
                // with debug text "x" gives "Google in-app billing purchase error: [6]-x".
                errorMessage = String.format(
                        Locale.getDefault(),
                        "Google in-app billing purchase error: [%d]-%s",
                        billingResult.getResponseCode(), billingResult.getDebugMessage()
                );
                InternalAPI.trackingError(
                        "pay",
                        "google",
                        "pay-google-purchase", errorMessage,
                        "respdata-platform-error",
                        null, null,
                        new EventNetRespInfo(billingResult.getResponseCode(), billingResult.getDebugMessage()),
                        null
                );

                // Shows the same message through the debug dialog helper with the current
                // activity.
                InternalAPI.showDebugDialog(activity, "error_pay", errorMessage);
            }
            LogUtils.d(logPrefix + "Error purchasing: " + errorMessage);

            // Reaches the callback only if a flow is in progress; the order status query runs
            // either way.
            notifyResult(responseCode, errorMessage, null);
        }
    };

    /**
     * Private Constructor
     */
    private GoogleIabPay() {
    }

    /**
     * Singleton
     */
    static GoogleIabPay getInstance() {
        // Locking on the class means concurrent first calls still create a single instance.
        synchronized (GoogleIabPay.class) {
            if (instance == null) {
                instance = new GoogleIabPay();
            }
            return instance;
        }
    }

    /**
     * Must run before pay or any query, because it creates deliveryQueue and billingClient. Later
     * calls reuse both, replace the activity and callback, and reconnect.
     */
    void init(Activity activity, RastarCallback callback) {
        // 获取 Activity 实例
        this.activity = activity;
        this.callback = callback;

        if (deliveryQueue == null) {
            // For example, package "com.example.game" gives
            // "pay/.com.example.game_google_iab_data".
            String purchaseFileName = String.format(purchaseFileFormat, AppUtils.getAppPackageName(activity));
            // The TypeTokens give the queue the generic types it needs to store a Purchase and the
            // map of queued entries with Gson.
            deliveryQueue = new RSPurchaseDeliveryQueue<>(
                    activity,
                    this,
                    purchaseFileName,
                    purchaseQueueKey,
                    purchaseDataKey,
                    new TypeToken<Purchase>() {
                    }.getType(),
                    new TypeToken<HashMap<String, RSPurchaseData<Purchase>>>() {
                    }.getType()
            );
            // Restores entries saved by an earlier dispose, so purchases not yet delivered survive
            // a restart.
            deliveryQueue.readFromStorage();
        }

        // The client is built on the application context, so it does not hold the activity.
        // Pending purchases are enabled for one-time products and prepaid plans, so a later
        // PURCHASED state arrives through the same listener.
        if (billingClient == null) {
            // Build Google BillingClient instance
            billingClient = BillingClient
                    .newBuilder(this.activity.getApplicationContext())
                    .setListener(purchaseUpdateListener)
                    .enablePendingPurchases(
                            PendingPurchasesParams.newBuilder()
                                    .enableOneTimeProducts()
                                    .enablePrepaidPlans()
                                    .build()
                    )
                    .enableAutoServiceReconnection()
                    .build();
        }

        if (payCache == null) {
            payCache = SPHelper.newInstance(activity, payCacheName);
        }

        // Connects on every init; when no pay flow is active, the setup callback then queries
        // inventory for undelivered purchases.
        connectBillingClient();
    }

    @Override
    public boolean isBillingServiceAvailable(Context context) {
        // A null context counts as unavailable; otherwise Play services must report SUCCESS.
        return context != null
                && (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS);
    }

    /**
     * 获取商品详情
     */
    @Override
    public void querySkuDetailsAsync(final List<String> skuList, final RastarCallback callback) {
        // Reports through the callback with 200 and a JSON array string, or 400 with a message. If
        // the client is not ready, it fails at once and starts a connection so a later call can
        // succeed.
        InternalAPI.trackingAction(
                "pay",
                "google",
                "pay-google-getProduct", null
        );
        if (billingClient == null || !billingClient.isReady()) {
            RastarResult.onResult(callback, 400, "Google Billing Service not available, Please try again later!", null);
            connectBillingClient();
            return;
        }

        // An empty or null list is rejected before any billing call.
        if (skuList == null || skuList.isEmpty()) {
            RastarResult.onResult(callback, 400, "Sku list is empty", null);
            return;
        }

        // Every id is queried as a one-time INAPP product.
        ArrayList<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : skuList) {
            products.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(id)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
            );
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(products)
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         QueryProductDetailsResult queryProductDetailsResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
                            // Unknown ids are just missing from the result; only a fully empty
                            // result is an error.
                            if (productDetailsList.isEmpty()) {
                                RastarResult.onResult(callback, 400, "Result is empty, please check whether the product IDs is correct.", null);
                                return;
                            }

                            // Each entry holds productId, type, title and description. The price
                            // fields are added only when one-time offer details exist. For
                            // example, price_amount_micros 990000 stands for 0.99 in
                            // price_currency_code.
                            final JSONArray productItems = new JSONArray();
                            for (ProductDetails skuDetails : productDetailsList) {
                                try {
                                    JSONObject product = new JSONObject();
                                    product.put("productId", skuDetails.getProductId());
                                    product.put("type", skuDetails.getProductType());
                                    product.put("title", skuDetails.getTitle());
                                    product.put("description", skuDetails.getDescription());

                                    ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = skuDetails.getOneTimePurchaseOfferDetails();
                                    if (oneTimePurchaseOfferDetails != null) {
                                        product.put("price", oneTimePurchaseOfferDetails.getFormattedPrice());
                                        product.put("price_currency_code", oneTimePurchaseOfferDetails.getPriceCurrencyCode());
                                        product.put("price_amount_micros", oneTimePurchaseOfferDetails.getPriceAmountMicros());
                                    }

                                    // If building one product's JSON throws, that product is
                                    // dropped and the rest are still returned.
                                    productItems.put(product);
                                } catch (Exception ignored) {
                                }
                            }
                            // Success is posted to the UI thread, while both failure branches call
                            // the callback directly on the billing callback thread.
                            RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    RastarResult.onResult(callback, 200, "Query SkuDetails success", productItems.toString());
                                }
                            });
                        } else {
                            String errorMsg = String.format(
                                    Locale.getDefault(),
                                    "Query SkuDetails failed: %d - %s", billingResult.getResponseCode(), billingResult.getDebugMessage()
                            );
                            RastarResult.onResult(callback, 400, errorMsg, null);
                            trackPayError("pay-google-getProduct", errorMsg, "respdata-platform-error");
                        }
                    }
                }
        );
    }

    /**
     * 消耗掉已购商品
     *
     * @param purchase 已购商品
     */
    @Override
    public void consumeItem(final RSPurchaseData<Purchase> purchase) {
        // Consumes a purchase token so the product can be bought again. It does nothing before
        // init or after dispose, and starts a connection when the client is not ready.
        if (billingClient == null) {
            return;
        }
        if (!billingClient.isReady()) {
            connectBillingClient();
        }

        final Purchase purchaseData = purchase.getPurchaseData();
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseData.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogUtils.d(purchaseToken + "： 消耗成功");

                    // Purchases without an order id come from notifyGoogleReward and are not
                    // tracked by order id, so no queue entry is marked.
                    if (TextUtils.isEmpty(purchaseData.getOrderId())) {
                        LogUtils.d("Not a iap purchase!");
                    } else {
                        // Rebuilds the queue key from the order id and first product, so
                        // setConsumed finds the entry created by queuePurchase or
                        // queryInventoryAsync.
                        if (!purchaseData.getProducts().isEmpty()) {
                            RSPurchaseData<Purchase> data = new RSPurchaseData<>(
                                    purchaseData, purchaseData.getOrderId(), purchaseData.getProducts().get(0)
                            );
                            deliveryQueue.setConsumed(data, true);
                            LogUtils.d(logPrefix + "consume successful.");
                        }
                    }
                } else {
                    LogUtils.d(purchaseToken + "： 消耗失败");
                    // A failed consume is reported as 5006, but only if a flow is in progress, and
                    // the whole BillingResult is tracked as Gson JSON.
                    notifyResult(5006, "Pay failed: consume item failed.", null);
                    EventNetRespInfo eventNetRespInfo = new EventNetRespInfo(billingResult.getResponseCode(), new Gson().toJson(billingResult));
                    InternalAPI.trackingError(
                            "pay",
                            "google",
                            "pay-google-purchase",
                            "消耗Google商品失败：" + billingResult.getResponseCode(),
                            "respdata-platform-error",
                            null,
                            null,
                            eventNetRespInfo,
                            null
                    );
                }
                // Runs on success and on failure, so the queue re-checks what is still owned.
                deliveryQueue.queryInventory(true);
                LogUtils.d(logPrefix + "End the process of consumption.");
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * @param purchase 购买物品的数据
     * @param isRetry  是否通知失败后自动重试
     */
    @Override
    public void doNotifyDelivery(final RSPurchaseData<Purchase> purchase, final boolean isRetry) {
        // Builds the delivery payload and hands it to the queue with the purchase's original JSON
        // and signature. When the profile and account identifiers are present they are used.
        // Otherwise the purchase's developer payload is parsed as RSPayloadData. If neither works,
        // 5007 is reported.
        Purchase purchaseData = purchase.getPurchaseData();
        final AccountIdentifiers accountIdentifiers = purchaseData.getAccountIdentifiers();
        if (accountIdentifiers == null || TextUtils.isEmpty(accountIdentifiers.getObfuscatedProfileId()) || TextUtils.isEmpty(accountIdentifiers.getObfuscatedAccountId())) {
            // The developer payload path is used only when that payload is non-empty; if it is not
            // valid JSON for RSPayloadData, delivery stops with 5007.
            if (!TextUtils.isEmpty(purchase.getPurchaseData().getDeveloperPayload())) {
                // 解析开发者数据
                RSPayloadData payloadData;
                try {
                    payloadData = new Gson().fromJson(purchaseData.getDeveloperPayload(), RSPayloadData.class);
                } catch (Exception e) {
                    notifyResult(5007, "Pay failed: notify delivery failed, developer payload data error.", null);
                    return;
                }
                deliveryQueue.doNotifyDelivery(
                        purchase,
                        payloadData,
                        purchaseData.getOriginalJson(),
                        purchaseData.getSignature(), isRetry
                );
            } else {
                notifyResult(5007, "Pay failed: notify delivery failed, order accountIdentifiers is empty.", null);
            }
        } else {
            // Prefers the notify URL from the current session and falls back to the one pay
            // cached.
            String tempNotifyUrl = notifyUrl;
            if (StringUtils.isEmpty(notifyUrl)) {
                tempNotifyUrl = payCache.getString(notifyUrlKey);
            }
            // These are the ids startPurchaseFlow put in the billing flow: the profile id holds
            // the order number and the account id holds the uid.
            String orderId = accountIdentifiers.getObfuscatedProfileId();
            String uid = accountIdentifiers.getObfuscatedAccountId();
            RSPayloadData payloadData = new RSPayloadData();
            payloadData.setUid(uid);
            payloadData.setOrder_no(orderId);
            // Amount, product id and product name are sent blank, so only the order number, uid
            // and notify URL identify the order.
            payloadData.setOrder_amt("");
            payloadData.setProduct_id("");
            payloadData.setProduct_name("");
            if (TextUtils.isEmpty(payloadData.getNotify_url()) || !tempNotifyUrl.equals(payloadData.getNotify_url())) {
                payloadData.setNotify_url(tempNotifyUrl);
            }
            deliveryQueue.doNotifyDelivery(
                    purchase,
                    payloadData,
                    purchaseData.getOriginalJson(),
                    purchaseData.getSignature(),
                    isRetry
            );
        }
    }

    @Override
    public void onDeliveryResult(int errorCode, String errorMessage, RSPurchaseData<Purchase> purchase) {
        // 5001 means the queue reports a successful delivery; any other code becomes 5007, and
        // errorMessage is not passed on. Both reach the callback only during an active flow.
        if (5001 == errorCode) {
            notifyResult(5001, "Pay successfully.", null);
        } else {
            notifyResult(5007, "Pay failed: notify delivery failed.", null);
        }
    }

    @Override
    public void notifySupplementDelivery() {
        // Does nothing until the client is connected and the queue exists; otherwise it asks the
        // queue to query inventory.
        if (billingClient == null
                || !billingClient.isReady()
                || deliveryQueue == null
        ) {
            return;
        }
        deliveryQueue.queryInventory(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void pay(Activity activity, PayInfo payInfo, RastarCallback callback) {
        // Stores the activity and callback for this flow. The order extension is kept both in
        // memory and in the cache as the notify URL, so later deliveries can find it.
        this.activity = activity;
        this.callback = callback;
        if (payCache == null) {
            payCache = SPHelper.newInstance(activity, payCacheName);
        }
        this.notifyUrl = payInfo.getOrderExt();
        payCache.put(notifyUrlKey, payInfo.getOrderExt());

        if (isBillingServiceAvailable(activity)) {
            // Arguments map by position to startPurchase's parameters: goods description to
            // productId, then name, order id, money and order extension.
            startPurchase(
                    payInfo.getGoodsDesc(),
                    payInfo.getGoodsName(),
                    payInfo.getOrderId(),
                    payInfo.getMoney(),
                    payInfo.getOrderExt()
            );
        } else {
            // Without Play services no flow starts; the error is tracked and passed to
            // notifyResult.
            String errorMsg = "Google iab billing service not available.";
            notifyResult(5002, errorMsg, null);
            trackPayError("pay-google-purchase", errorMsg, "respdata-platform-error");
        }
    }

    @Override
    public void dispose() {
        // Saves the queue, ends the connection and drops the client and activity. The queue object
        // is kept, and a later init builds a new client and reconnects.
        LogUtils.d(logPrefix + "dispose");
        if (deliveryQueue != null) {
            deliveryQueue.writeToStorage();
        }

        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }

        if (activity != null) {
            activity = null;
        }
    }

    /**
     * 初始化连接 Billing Service
     */
    private void connectBillingClient() {
        // Does nothing when there is no client, before init or after dispose.
        if (billingClient != null) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    LogUtils.d("Google 支付服务断开连接");
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        LogUtils.d(logPrefix + "Google Billing service setup successful. ");

                        // When setup finishes during a pay flow, the purchase that startPurchase
                        // deferred is launched on the UI thread.
                        if (payInProgress) {
                            LogUtils.d(logPrefix + "Do process of launch purchase.");
                            InternalAPI.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    startPurchaseFlow();
                                }
                            });
                        } else {
                            LogUtils.d(logPrefix + "Do process of query purchase.");
                            // When not paying, query inventory for the delivery service
                            deliveryQueue.queryInventory(false);
                        }
                    } else {
                        String errorMsg = String.format(
                                Locale.getDefault(),
                                "Google Billing service setup failed: %d - %s", billingResult.getResponseCode(), billingResult.getDebugMessage());
                        LogUtils.e(errorMsg);
                        // Outside a flow, a setup failure is only logged; during a flow it ends
                        // the flow with 5002 and is tracked.
                        if (payInProgress) {
                            notifyResult(5002, errorMsg, null);
                            trackPayError("pay-google-setup", errorMsg, "respdata-platform-error");
                        }
                    }
                }
            });
        }
    }

    /***
     * 开始启动购买流程
     */
    private void startPurchase(String productId, String goodsName, String orderId, String money, String extInfo) {
        // Every attempt is tracked, including ones rejected below.
        InternalAPI.trackingAction(
                "pay",
                "google",
                "pay-google-purchase", "Purchase productId = " + productId
        );

        // A second request during an active flow is rejected with 5004 rather than queued.
        if (payInProgress) {
            notifyResult(5004, "Pay failed: another pay flow is dealing", null);
        } else {
            // The flag is set before the fields and the async launch, so the setup callback in
            // connectBillingClient sees that a purchase is waiting.
            payInProgress = true;

            this.productId = productId;
            this.goodsName = goodsName;
            this.orderId = orderId;
            this.money = money;

            // When ready, the flow launches now on the UI thread; otherwise it launches from
            // onBillingSetupFinished once the connection succeeds.
            if (billingClient.isReady()) {
                InternalAPI.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        startPurchaseFlow();
                    }
                });
            } else {
                connectBillingClient();
            }
        }
    }

    /***
     * 启动购买流程
     */
    private void startPurchaseFlow() {
        // Looks up the single product, then checks in order: blocked currency, repeated order id,
        // account, missing order id and missing uid. Only after these does it launch the billing
        // flow, and the result arrives in purchaseUpdateListener.
        final QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(Collections.singletonList(product))
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         QueryProductDetailsResult queryProductDetailsResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (queryProductDetailsResult.getProductDetailsList().isEmpty()) {
                                String errorMsg = String.format(
                                        Locale.getDefault(),
                                        "Product(id = %s) not found, please check whether the product ID is correct.",
                                        productId
                                );
                                trackPayError("pay-google-getProduct", errorMsg, "respdata-platform-error");
                                notifyResult(5002, errorMsg, null);
                                return;
                            }

                            ProductDetails productDetails = queryProductDetailsResult.getProductDetailsList().get(0);
                            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
                            if (null != oneTimePurchaseOfferDetails) {
                                String skuPriceCurrencyCode = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
                                // The currency limit config is read from properties and decoded by
                                // SDKUtils.decodeSpecial. It is then parsed as JSON with a
                                // display_message string and a currency array. For example,
                                // currency ["KRW"] blocks a product priced in KRW, shows
                                // display_message as a toast and ends the flow with 5002.
                                String currencyLimitJson = RSProperties.getInstance().getString("pay_currency_limit_data", "");
                                Set<String> limitCurrency = new HashSet<>();
                                if (!TextUtils.isEmpty(skuPriceCurrencyCode) && !TextUtils.isEmpty(currencyLimitJson)) {
                                    currencyLimitJson = SDKUtils.decodeSpecial(currencyLimitJson);
                                    try {
                                        JSONObject config = new JSONObject(currencyLimitJson);
                                        String displayMessage = config.getString("display_message");
                                        JSONArray jsonArray = config.optJSONArray("currency");
                                        if (null != jsonArray && jsonArray.length() > 0) {
                                            limitCurrency.addAll(new Gson().fromJson(jsonArray.toString(), new TypeToken<Set<String>>() {
                                            }.getType()));
                                        }

                                        if (limitCurrency.contains(skuPriceCurrencyCode)) {
                                            showToast(activity, displayMessage);
                                            notifyResult(5002, displayMessage, null);
                                            String errorMsg = String.format(
                                                    Locale.getDefault(),
                                                    "Google pay failed: Currency(%s) Forbid to pay, Forbidden currency: %s",
                                                    skuPriceCurrencyCode,
                                                    new Gson().toJson(limitCurrency)
                                            );
                                            trackPayError("pay-google-purchase", errorMsg, "respdata-platform-error");
                                            return;
                                        }
                                    } catch (Exception e) {
                                        LogUtils.e(e.getMessage());
                                    }
                                }
                            }

                            // Reject an order that was already launched
                            if (orderId != null && orderId.equals(lastOrderId)) {
                                notifyResult(5002, "Repeat order, please tray again.", null);
                                return;
                            }

                            AccountInfo accountInfo = InternalAPI.getCurrentAccountInfo();
                            // Without a logged-in account the flow ends with 5002 before any order
                            // id is recorded.
                            if (accountInfo == null) {
                                String errorMsg = "Account info is null. please login again";
                                LogUtils.e(logPrefix + errorMsg);
                                notifyResult(5002, errorMsg, null);
                                return;
                            }
                            String uid = accountInfo.getUserDetail().getUid();

                            BillingFlowParams.ProductDetailsParams productDetailsParams =
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(productDetails)
                                            .build();

                            // An empty order id fails here without updating lastOrderId. Otherwise
                            // the id is recorded before the uid check, so a retry with the same id
                            // after a uid failure is rejected as a repeat.
                            if (TextUtils.isEmpty(orderId)) {
                                notifyResult(5002, "Program error: missing orderId, please again!", null);
                                trackPayError("pay-google-purchase", "Program error: Missing rastar orderId.", "parameter-error");
                                return;
                            } else {
                                lastOrderId = orderId;
                            }

                            // 判断账号不为空
                            if (TextUtils.isEmpty(uid)) {
                                notifyResult(5002, "Invalid user id, Need to re login game!", null);
                                trackPayError("pay-google-purchase", "Program error: Missing rastar account info.", "parameter-error");
                                return;
                            }

                            // The order id goes in as the profile id and the uid as the account
                            // id. purchaseUpdateListener and doNotifyDelivery read them back to
                            // match the purchase to its order and user.
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(Collections.singletonList(productDetailsParams))
                                    .setObfuscatedProfileId(new String(orderId.getBytes()))
                                    .setObfuscatedAccountId(new String(uid.getBytes()))
                                    .build();

                            billingClient.launchBillingFlow(activity, flowParams);
                        } else {
                            // Only the listed codes end the flow with 5002 and are tracked; any
                            // other non-OK code is not reported here.
                            switch (billingResult.getResponseCode()) {
                                case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                                case BillingClient.BillingResponseCode.NETWORK_ERROR:
                                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                                case BillingClient.BillingResponseCode.ERROR:
                                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                                case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                                    // These responseCode are treated as errors of the product query
                                    String errorMsg = String.format(
                                            Locale.getDefault(),
                                            "Get google product(id = %s) failed: %d - %s", productId, billingResult.getResponseCode(), billingResult.getDebugMessage()
                                    );
                                    notifyResult(5002, errorMsg, null);
                                    trackPayError("pay-google-getProduct", errorMsg, "respdata-platform-error");
                                    break;
                            }
                        }
                    }
                }
        );
    }

    /**
     * 查询是否有未发货的商品
     */
    @Override
    public void queryInventoryAsync() {
        // Lists owned INAPP purchases for the delivery queue. It does nothing before init or after
        // dispose and starts a connection when not ready. Every response path ends with
        // notifyAllDeliveryDelay on the queue.
        if (billingClient == null) {
            return;
        }

        if (!billingClient.isReady()) {
            connectBillingClient();
        }

        LogUtils.d("queryInventoryAsync");

        QueryPurchasesParams queryPurchasesParams =
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();

        billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogUtils.d(logPrefix + "Query inventory was successful.");
                    LogUtils.d(logPrefix + "Query inventory purchases size -> " + purchaseList.size());

                    // With no owned purchases the queue is still told to process its delayed
                    // deliveries.
                    if (purchaseList.isEmpty()) {
                        deliveryQueue.notifyAllDeliveryDelay();
                        return;
                    }

                    for (final Purchase purchase : purchaseList) {
                        // Only PURCHASED items are handled; pending ones are left for a later
                        // query.
                        if (Purchase.PurchaseState.PURCHASED == purchase.getPurchaseState()) {
                            // 预注册的
                            if (TextUtils.isEmpty(purchase.getOrderId())) {
                                RoleInfo roleInfo = InternalAPI.getCurrentRoleInfo();
                                if (roleInfo != null
                                        && !TextUtils.isEmpty(roleInfo.getRoleId())
                                        && !TextUtils.isEmpty(roleInfo.getServerId())
                                ) {
                                    notifyGoogleReward(purchase, roleInfo);
                                }
                            } else {
                                // Skips adding a purchase whose order id is already queued, so
                                // repeated queries do not duplicate entries.
                                if (deliveryQueue.getPurchaseByOrderId(purchase.getOrderId()) == null) {
                                    if (!purchase.getProducts().isEmpty()) {
                                        RSPurchaseData<Purchase> purchaseData = new RSPurchaseData<>(purchase, purchase.getOrderId(), purchase.getProducts().get(0));
                                        deliveryQueue.inQueue(purchaseData);
                                    }
                                }

                                // An unacknowledged purchase is acknowledged, and then
                                // queuePurchase queues it and asks for delivery whatever the
                                // acknowledge result. An acknowledged purchase gets no delivery
                                // request in this method.
                                if (!purchase.isAcknowledged()) {
                                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                                            AcknowledgePurchaseParams.newBuilder()
                                                    .setPurchaseToken(purchase.getPurchaseToken())
                                                    .build();

                                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                                        @Override
                                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                            LogUtils.d(String.format(
                                                    Locale.getDefault(), "%sAcknowledge purchase result--[%d]-%s",
                                                    logPrefix, billingResult.getResponseCode(), billingResult.getDebugMessage()
                                            ));
                                            queuePurchase(purchase);
                                        }
                                    });
                                }
                            }
                        }
                    }
                    // Runs after the loop, while acknowledge callbacks may still be pending.
                    deliveryQueue.notifyAllDeliveryDelay();
                } else {
                    LogUtils.d(logPrefix + "Failed to query inventory: " + billingResult);
                    deliveryQueue.notifyAllDeliveryDelay();
                }
            }
        });
    }

    /**
     * Purchases with no product ids are skipped. Others are keyed by order id and first product
     * and delivered with retry enabled.
     */
    private void queuePurchase(Purchase purchase) {
        if (purchase.getProducts().isEmpty()) {
            return;
        }

        RSPurchaseData<Purchase> data = new RSPurchaseData<>(purchase, purchase.getOrderId(), purchase.getProducts().get(0));
        deliveryQueue.inQueue(data);

        // 发货
        doNotifyDelivery(data, true);
    }

    /**
     * Fills all six payload fields, unlike doNotifyDelivery's identifier path, and returns
     * payloadData's toString.
     */
    private String buildPayloadJson(String uid, String orderId, String money, String productId, String goodsName, String notifyUrl) {
        RSPayloadData payloadData = new RSPayloadData();
        payloadData.setUid(uid);
        payloadData.setOrder_no(orderId);
        payloadData.setOrder_amt(money);
        payloadData.setProduct_id(productId);
        payloadData.setProduct_name(goodsName);
        payloadData.setNotify_url(notifyUrl);
        return payloadData.toString();
    }

    /**
     * The first call in a flow clears payInProgress and posts the result to the UI thread, and
     * later calls in the same flow skip the callback. For example, a 5006 consume failure after a
     * reported 5001 never reaches the caller. The order status query runs on every call.
     */
    private void notifyResult(final int errorCode, final String errorMessage, final String data) {
        if (payInProgress) {
            payInProgress = false;
            if (callback != null) {
                InternalAPI.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(new RastarResult(errorCode, data, errorMessage));
                    }
                });
            }
        }

        InternalAPI.queryOrderStatus();
    }

    /**
     * 通知谷歌预注册商品发放事件
     */
    private void notifyGoogleReward(final Purchase purchase, RoleInfo roleInfo) {
        // Sends a pre-registration reward notice in two steps: first it fetches a common token,
        // then it posts the role and receipt. The purchase is consumed only after a 200 reply.
        // Request failures and non-200 replies call queryInventoryAsync, so the reward is found
        // and sent again.
        if (purchase.getProducts().isEmpty()) {
            return;
        }

        InternalAPI.trackingAction(
                "pay",
                "google",
                "pay-google-Pre-registration",
                null
        );

        InternalAPI.getToken(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.d("Notify google reward with exception ->" + throwable.toString());
                queryInventoryAsync();
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                // A non-200 token response is only logged, with no inventory retry.
                if (200 != responseData.getCode()) {
                    LogUtils.d("Notify google reward failed: Get common token failed.");
                    return;
                }

                String token = responseData.getData();
                final HashMap<String, String> params = new HashMap<>();
                // Common request fields are built by hand, since the post below uses the
                // no-common-params request helper.
                params.put("tm", String.valueOf(SDKUtils.getTimeStamp()));
                params.put("cch_id", RastarSdkCore.getInstance().getCCHID());
                params.put("app_id", RastarSdkCore.getInstance().getAppID());
                params.put("md_id", RastarSdkCore.getInstance().getMDID());
                params.put("sys_language", RastarSdkCore.getInstance().getLanguageCode());
                params.put("time_zone", SDKUtils.getTimeZoneID());
                params.put("device_id", SDKDeviceUtils.getSDKDeviceId(RastarSdkCore.getInstance().getAppContext()));
                params.put("token", token);

                AccountInfo accountInfo = InternalAPI.getCurrentAccountInfo();
                // Without a current account the notice is dropped silently.
                if (accountInfo == null) {
                    return;
                }
                params.put("access_token", accountInfo.getAccess_token());
                params.put("role_id", roleInfo.getRoleId());
                params.put("role_name", roleInfo.getRoleName());
                params.put("role_level", roleInfo.getRoleLevel());
                params.put("server_id", roleInfo.getServerId());
                params.put("server_name", roleInfo.getServerName());
                // The first product id is the reward subject, and the receipt JSON and signature
                // are sent unchanged.
                params.put("app_subject_id", purchase.getProducts().get(0));
                params.put("receipt_data", purchase.getOriginalJson());
                params.put("receipt_sign", purchase.getSignature());
                params.put("app_ext", "");

                InternalAPI.postRequestNoCommonParams(ApiUrl.API_GOOGLE_REWARD_NOTIFY, params, new ApiCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        LogUtils.d("Notify google reward with exception ->" + throwable.toString());
                        queryInventoryAsync();

                        // Tracks the failed request with its params and the exception message.
                        InternalAPI.trackApiRequestError(
                                "pay",
                                "google",
                                "pay-google-Pre-registration",
                                "respdata-code-invalid",
                                ApiUrl.API_GOOGLE_REWARD_NOTIFY,
                                params,
                                false,
                                15, 1, -1,
                                throwable.getMessage(), throwable.getMessage()
                        );
                    }

                    @Override
                    public void onSuccess(int code, ResponseData responseData) {
                        if (200 == responseData.getCode()) {
                            LogUtils.d("Notify google reward success.");

                            // Consuming stops Play returning this purchase from inventory queries,
                            // which ends the retry loop.
                            consumeItem(
                                    new RSPurchaseData<>(purchase, purchase.getOrderId(), purchase.getProducts().get(0))
                            );
                        } else {
                            LogUtils.d("Notify google reward failed. ->" + responseData.getMsg());
                            queryInventoryAsync();

                            InternalAPI.trackApiRequestError(
                                    "pay",
                                    "google",
                                    "pay-google-Pre-registration",
                                    "respdata-code-invalid",
                                    ApiUrl.API_GOOGLE_REWARD_NOTIFY,
                                    params,
                                    false,
                                    15, 1, responseData.getCode(),
                                    responseData.getMsg(), responseData.getData()
                            );
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows a short centered toast with a custom TextView on the UI thread. Any exception is
     * swallowed, so a failed toast does not affect the pay flow.
     */
    private void showToast(final Context context, final CharSequence text) {
        InternalAPI.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    TextView textView = new TextView(context);
                    textView.setPadding(25, 25, 25, 25);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    textView.setTextColor(Color.WHITE);
                    textView.setBackgroundResource(R.drawable.rastar_sdk_snackbar_bg);
                    textView.setText(text);
                    toast.setView(textView);
                    toast.show();
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Adds the Play services client and APK versions when a main activity exists, with no
     * separator. For example: "[Google Service ClientVersion: a, ApkVersion: b]" followed by the
     * message. It then tracks the result as a pay error.
     */
    private void trackPayError(String eventSubType, String errorMessage, String reason) {
        String clientVersionInfo = "";
        if (InternalAPI.getMainActivity() != null) {
            clientVersionInfo = String.format(
                    "[Google Service ClientVersion: %s, ApkVersion: %s]",
                    GoogleApiAvailability.getInstance().getClientVersion(InternalAPI.getMainActivity()),
                    GoogleApiAvailability.getInstance().getApkVersion(InternalAPI.getMainActivity())
            );
        }
        if (!StringUtils.isEmpty(clientVersionInfo)) {
            errorMessage = clientVersionInfo + errorMessage;
        }
        InternalAPI.trackingError(
                "pay",
                "google",
                eventSubType, errorMessage, reason,
                null, null, null, null
        );
    }
}
