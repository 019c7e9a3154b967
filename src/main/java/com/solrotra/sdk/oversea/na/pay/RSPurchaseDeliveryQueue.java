package com.solrotra.sdk.oversea.na.pay;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solrotra.sdk.library.utils.FileUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.SDCardUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionManager;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.pay.entity.RSPayloadData;
import com.solrotra.sdk.oversea.na.pay.entity.RSPurchaseData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Paid store purchases waiting for the server to deliver them. A purchase stays queued, and
 * stored, from the moment it is paid until the holder has consumed it, so a purchase paid before
 * a crash or a failed delivery is delivered on a later inventory answer or a later launch.
 * Entries are keyed by order id and product id.
 */
public class RSPurchaseDeliveryQueue<T> {
    private static final String LOG_TAG = "PurchaseDelivery : ";
    /**
     * Wait before a delayed delivery or a delayed inventory query.
     */
    private static final long DELAY_MILLIS = 3 * 1000;
    /**
     * Wait before the one automatic retry of a failed delivery.
     */
    private static final long RETRY_DELAY_MILLIS = 5 * 1000;

    private final Context context;
    private final RSPurchaseHolder<T> holder;
    /**
     * Path of the external copy under SDCardUtils.getShareDataPath().
     */
    private final String fileName;
    private final String dataKey;
    private final Type mapType;
    private final SPHelper spHelper;
    private final Gson gson = new Gson();

    private final HashMap<String, RSPurchaseData<T>> purchases = new HashMap<>();
    /**
     * Keys whose delivery request is on its way, so one purchase is never sent twice at once.
     */
    private final Set<String> delivering = new HashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * @param fileName     external copy, relative to the shared data path
     * @param queueKey     SharedPreferences file of the stored queue
     * @param dataKey      key of the stored queue in that file
     * @param purchaseType type of T; the stored form is read through mapType, which holds it
     * @param mapType      type of HashMap&lt;String, RSPurchaseData&lt;T&gt;&gt;, the stored form
     */
    public RSPurchaseDeliveryQueue(Activity activity, RSPurchaseHolder<T> holder, String fileName, String queueKey,
                                   String dataKey, Type purchaseType, Type mapType) {
        this.context = activity.getApplicationContext();
        this.holder = holder;
        this.fileName = fileName;
        this.dataKey = dataKey;
        this.mapType = mapType;
        this.spHelper = new SPHelper(context, queueKey);
    }

    /**
     * Restores stored purchases into the queue. The SharedPreferences copy wins; the external
     * file is read only when that copy is empty and read permission is granted.
     */
    public void readFromStorage() {
        String encoded = spHelper.getString(dataKey);
        if (TextUtils.isEmpty(encoded)
                && RSPermissionManager.getInstance().hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            try {
                if (SDCardUtils.isSDCardEnable()) {
                    String filePath = SDCardUtils.getShareDataPath() + fileName;
                    if (FileUtils.isFileExists(filePath)) {
                        encoded = FileUtils.readFile2String(filePath, "UTF-8");
                    }
                }
            } catch (Exception e) {
                LogUtils.e(LOG_TAG + "read purchases from SDCard failed: " + e.getMessage());
            }
        }
        if (TextUtils.isEmpty(encoded)) {
            return;
        }
        try {
            HashMap<String, RSPurchaseData<T>> stored = gson.fromJson(SDKUtils.decodeSpecial(encoded), mapType);
            if (stored != null) {
                synchronized (purchases) {
                    // Entries queued in this run stay; stored ones fill in the rest.
                    for (Map.Entry<String, RSPurchaseData<T>> entry : stored.entrySet()) {
                        if (!purchases.containsKey(entry.getKey())) {
                            purchases.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }
            LogUtils.d(LOG_TAG + "restored purchases -> " + purchases.keySet());
        } catch (JsonSyntaxException e) {
            LogUtils.e(LOG_TAG + "stored purchases unreadable: " + e.getMessage());
        }
    }

    /**
     * Saves the queue to SharedPreferences and, with write permission, to the external file.
     */
    public void writeToStorage() {
        String json;
        synchronized (purchases) {
            json = gson.toJson(purchases, mapType);
        }
        String encoded = SDKUtils.encodeSpecial(json);
        spHelper.put(dataKey, encoded);

        if (RSPermissionManager.getInstance().hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            try {
                if (SDCardUtils.isSDCardEnable()) {
                    String filePath = SDCardUtils.getShareDataPath() + fileName;
                    FileUtils.createFileByDeleteOldFile(filePath);
                    if (!FileUtils.writeFileFromString(filePath, encoded, false, "UTF-8")) {
                        LogUtils.e(LOG_TAG + "write purchases to SDCard failed");
                    }
                }
            } catch (Exception e) {
                LogUtils.e(LOG_TAG + "write purchases to SDCard failed: " + e.getMessage());
            }
        }
    }

    /**
     * Queues a paid purchase. One already queued under the same order and product stays as it is.
     */
    public void inQueue(RSPurchaseData<T> purchase) {
        synchronized (purchases) {
            String key = keyOf(purchase);
            if (purchases.containsKey(key)) {
                return;
            }
            purchases.put(key, purchase);
        }
        writeToStorage();
    }

    /**
     * @return the queued purchase of this order, or null
     */
    public RSPurchaseData<T> getPurchaseByOrderId(String orderId) {
        synchronized (purchases) {
            for (RSPurchaseData<T> purchase : purchases.values()) {
                if (orderId != null && orderId.equals(purchase.getOrderId())) {
                    return purchase;
                }
            }
        }
        return null;
    }

    public List<RSPurchaseData<T>> getPurchaseByProductId(String productId) {
        List<RSPurchaseData<T>> result = new ArrayList<>();
        synchronized (purchases) {
            for (RSPurchaseData<T> purchase : purchases.values()) {
                if (productId != null && productId.equals(purchase.getProductId())) {
                    result.add(purchase);
                }
            }
        }
        return result;
    }

    /**
     * A consumed purchase is finished and leaves the queue; one that is not consumed stays queued.
     * The purchase is matched by order id and product id, so a new object for it will do.
     */
    public void setConsumed(RSPurchaseData<T> purchase, boolean consumed) {
        if (consumed) {
            synchronized (purchases) {
                purchases.remove(keyOf(purchase));
            }
            writeToStorage();
        } else {
            inQueue(purchase);
        }
    }

    /**
     * Asks the holder for the store's owned purchases, now or after a short wait.
     */
    public void queryInventory(boolean delay) {
        if (delay) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.queryInventoryAsync();
                }
            }, DELAY_MILLIS);
        } else {
            holder.queryInventoryAsync();
        }
    }

    /**
     * Delivers every queued purchase after a short wait, each with one automatic retry.
     */
    public void notifyAllDeliveryDelay() {
        List<RSPurchaseData<T>> queued;
        synchronized (purchases) {
            queued = new ArrayList<>(purchases.values());
        }
        for (RSPurchaseData<T> purchase : queued) {
            notifyDelivery(purchase, true, false);
        }
    }

    /**
     * Has the holder deliver one queued purchase.
     *
     * @param isRetry     whether a failed delivery is tried again automatically
     * @param immediately now, or after a short wait
     */
    public void notifyDelivery(final RSPurchaseData<T> purchase, final boolean isRetry, boolean immediately) {
        if (immediately) {
            holder.doNotifyDelivery(purchase, isRetry);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.doNotifyDelivery(purchase, isRetry);
                }
            }, DELAY_MILLIS);
        }
    }

    /**
     * Posts the purchase with its receipt to the order's notify URL. When the server has
     * delivered it, the order joins the order bill queue, the holder hears 5001 and consumes the
     * purchase. On failure the purchase stays queued; with isRetry it is tried once more after a
     * wait, otherwise the holder hears 5007.
     */
    public void doNotifyDelivery(final RSPurchaseData<T> purchase, final RSPayloadData payload, String receiptData,
                                 String receiptSign, final boolean isRetry) {
        final String key = keyOf(purchase);
        synchronized (purchases) {
            // Gone from the queue means consumed, so it was delivered already.
            if (!purchases.containsKey(key) || delivering.contains(key)) {
                return;
            }
            delivering.add(key);
        }
        InternalAPI.trackingAction("pay", null, "pay-rastar-delivery", "order_no = " + payload.getOrder_no());

        final String notifyUrl = payload.getNotify_url();
        if (TextUtils.isEmpty(notifyUrl)) {
            deliveryEnded(key);
            InternalAPI.trackingError("pay", null, "pay-rastar-delivery", "notify url is empty, order_no = "
                    + payload.getOrder_no(), "parameter-error", null, null, null, null);
            holder.onDeliveryResult(5007, "Notify url is empty.", purchase);
            return;
        }

        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", payload.getUid());
        params.put("order_no", payload.getOrder_no());
        params.put("order_amt", payload.getOrder_amt());
        params.put("product_id", payload.getProduct_id());
        params.put("product_name", payload.getProduct_name());
        params.put("receipt_data", receiptData);
        params.put("receipt_sign", receiptSign);

        InternalAPI.postRequest(notifyUrl, params, new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                deliveryEnded(key);
                if (responseData.getCode() == 200) {
                    LogUtils.d(LOG_TAG + "delivered order " + payload.getOrder_no());
                    // Queued before the result, whose order status check works through this queue.
                    InternalAPI.addPaySuccessOrderId(payload.getOrder_no());
                    holder.onDeliveryResult(5001, responseData.getMsg(), purchase);
                    holder.consumeItem(purchase);
                } else {
                    InternalAPI.trackApiRequestError("pay", null, "pay-rastar-delivery", "respdata-code-invalid",
                            notifyUrl, params, true, 15, 1, responseData.getCode(), responseData.getMsg(),
                            responseData.getData());
                    deliveryFailed(purchase, isRetry, responseData.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                deliveryEnded(key);
                InternalAPI.trackApiRequestError("pay", null, "pay-rastar-delivery", "net-req-error",
                        notifyUrl, params, true, 15, 1, -1, throwable.getMessage(), throwable.getMessage());
                deliveryFailed(purchase, isRetry, throwable.getMessage());
            }
        });
    }

    private void deliveryEnded(String key) {
        synchronized (purchases) {
            delivering.remove(key);
        }
    }

    private void deliveryFailed(final RSPurchaseData<T> purchase, boolean isRetry, String msg) {
        if (isRetry) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyDelivery(purchase, false, true);
                }
            }, RETRY_DELAY_MILLIS);
        } else {
            holder.onDeliveryResult(5007, msg, purchase);
        }
    }

    private String keyOf(RSPurchaseData<T> purchase) {
        return purchase.getOrderId() + "|" + purchase.getProductId();
    }
}
