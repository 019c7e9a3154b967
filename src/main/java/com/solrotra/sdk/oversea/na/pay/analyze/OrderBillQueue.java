/*
 * Keeps a persisted set of pending payment order ids, each with a retry count, and polls the
 * server for their status until an order is confirmed or has been tried too often. addOrder,
 * removeOrder and incrementRetry change the in-memory map under its lock, and each then calls
 * saveAsync. saveAsync snapshots the map and writes it, encoded, to SharedPreferences and, when
 * permission allows, to a file on shared storage. reloadFromStorage reads the same data back.
 * Storage tasks pass through a FIFO queue and run one at a time, each on a new thread.
 * scheduleCheck fires checkOrders on the main thread, which raises each order's count, queries its
 * status and removes it on success or after too many checks.
 */
package com.solrotra.sdk.oversea.na.pay.analyze;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.FileUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.SDCardUtils;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.HttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionManager;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * analysis order data in queue
 */
public class OrderBillQueue {
    private static final String LOG_TAG = "PayAnalyze : ";
    private static final String SP_KEY_ORDER_BILL = "rs_order_bill";
    private static final String SP_FILE_NAME = "rs_order_bill_data";

    /**
     * Formatted with the app's package name and appended to the shared data path; loadFromStorage
     * and writeStorage build the path the same way, so both must stay in step for a saved file to
     * be found again.
     */
    private static final String PAY_BILL_FILE_FORMAT = "pay/.%s_order_bill_data";

    /**
     * Assigned only inside createInstance under the class lock; volatile so that the unlocked read
     * in getInstance sees a fully built object.
     */
    private static volatile OrderBillQueue INSTANCE;
    /**
     * Pending orders keyed by order id. Readers and writers synchronize on this map itself.
     */
    private final HashMap<String, OrderBill> orderBills = new HashMap<>();
    /**
     * Pending storage tasks, guarded by its own monitor in enqueueTask and runNextTask and drained
     * one task at a time.
     */
    private final LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    /**
     * True while a storage task runs; each task clears it itself and then calls runNextTask, which
     * is the only way the next queued task starts.
     */
    private volatile boolean running = false;
    /**
     * Created lazily from the app context by whichever of loadFromStorage or writeStorage runs
     * first.
     */
    private SPHelper spHelper;
    /**
     * Bound to the main looper, so scheduled checks and the HTTP requests they issue start on the
     * main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private OrderBillQueue() {

    }

    /**
     * loading data From SharePreference And SDCard
     */
    private void loadFromStorage() {

        // Without an app context nothing can be read, so the map is left as it is.
        Context context = RastarSdkCore.getInstance().getAppContext();
        if (context == null) {
            return;
        }
        boolean hasReadPermission = false;
        String encodeOrderBillQueueJson = null;
        if (spHelper == null) {
            spHelper = new SPHelper(context, SP_FILE_NAME);
        }
        // SharedPreferences is the first source; the shared-storage file is consulted only when
        // this value is empty.
        encodeOrderBillQueueJson = spHelper.getString(SP_KEY_ORDER_BILL);

        if (TextUtils.isEmpty(encodeOrderBillQueueJson)) {
            RSPermissionManager permissionManager = RSPermissionManager.getInstance();
            String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
            // The file is read only with READ_EXTERNAL_STORAGE granted; without it the value stays
            // empty and nothing is loaded.
            if (permissionManager.hasPermission(context, permission)) {
                hasReadPermission = true;
            }
            if (hasReadPermission) {
                try {
                    if (SDCardUtils.isSDCardEnable()) {
                        String filePath = SDCardUtils.getShareDataPath() + String.format(PAY_BILL_FILE_FORMAT,
                                AppUtils.getAppPackageName(context));
                        // No file means no saved data, so parsing is skipped entirely.
                        if (!FileUtils.isFileExists(filePath)) {
                            return;
                        }
                        encodeOrderBillQueueJson = FileUtils.readFile2String(filePath, "UTF-8");
                    }
                } catch (Exception e) {
                    // A read failure is only logged and leaves the value empty, so nothing is
                    // loaded.
                    e.printStackTrace();
                }
            }
        }
        if (!TextUtils.isEmpty(encodeOrderBillQueueJson)) {
            // Reverses the encodeSpecial applied in writeStorage before the JSON is parsed.
            String orderBillQueueJson = SDKUtils.decodeSpecial(encodeOrderBillQueueJson);
            LogUtils.d(LOG_TAG + "data -> " + orderBillQueueJson);
            try {
                HashMap<String, OrderBill> orderBillHashMap = new Gson().fromJson(orderBillQueueJson, new TypeToken<HashMap<String, OrderBill>>() {
                }.getType());
                // Entries are merged, not replaced: loaded orders overwrite in-memory ones with
                // the same id, and ids present only in memory stay.
                synchronized (orderBills) {
                    orderBills.putAll(orderBillHashMap);
                    LogUtils.d(LOG_TAG + "orderBillQueueJson -> " + new Gson().toJson(orderBills));
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * checking orders once after 10 seconds
     */
    public void scheduleCheck() {
        // Each call posts its own one-shot check 10,000 ms later; calling it twice runs
        // checkOrders twice.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkOrders();
            }
        }, 10 * 1000);
    }

    /**
     * reload data SharePreference And SDCard
     */
    public void reloadFromStorage() {
        // Runs through the task queue so a load never overlaps a save; the task must clear running
        // and call runNextTask or no later task would start.
        enqueueTask(new Runnable() {
            @Override
            public void run() {
                loadFromStorage();
                running = false;
                runNextTask();
            }
        });
    }

    /**
     * save data to SharePreference And SDCard
     */
    public void saveAsync() {
        enqueueTask(new Runnable() {
            @Override
            public void run() {
                HashMap<String, OrderBill> data;
                synchronized (orderBills) {
                    // Copies the map under its lock so the encoding and file write happen without
                    // blocking addOrder, removeOrder or checkOrders.
                    data = new HashMap<>(orderBills);
                }
                writeStorage(data);
                running = false;
                runNextTask();
            }
        });
    }

    public static OrderBillQueue getInstance() {
        // Unlocked fast path; createInstance repeats the null check under the class lock so only
        // one instance is built.
        return INSTANCE == null ? createInstance() : INSTANCE;
    }

    /**
     * next
     */
    private void runNextTask() {
        synchronized (taskQueue) {
            // Returns while a task is running, so at most one task runs at a time; the running
            // task calls back here when it ends.
            if (running || taskQueue.isEmpty()) {
                return;
            } else {
                running = true;
                Runnable task = taskQueue.poll();
                // Each task gets a new thread, yet order stays FIFO because the next thread starts
                // only from the end of the previous task.
                new Thread(task).start();
            }
        }
    }

    /**
     * remove order in order queue
     */

    public void removeOrder(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        synchronized (orderBills) {
            if (orderBills.containsKey(orderId)) {
                orderBills.remove(orderId);
            }
            // Saves even when the id was absent, so every call with a non-empty id queues one
            // write of the current map.
            saveAsync();
            LogUtils.d(LOG_TAG + "outQueue -> " + orderBills.toString());
        }
    }

    /**
     * increase the retry times of order
     */
    public void incrementRetry(String orderId) {
        // The increment happens in memory at once under the lock; persisting it is queued
        // afterwards, and unknown ids change nothing but still queue a save.
        synchronized (orderBills) {
            if (orderBills.containsKey(orderId)) {
                OrderBill order = orderBills.get(orderId);
                if (order != null) {
                    order.setRetryCount(order.getRetryCount() + 1);
                }
            }
        }
        saveAsync();
    }

    private static OrderBillQueue createInstance() {
        synchronized (OrderBillQueue.class) {
            if (INSTANCE == null) {
                INSTANCE = new OrderBillQueue();
            }
            return INSTANCE;
        }
    }

    /**
     * add order to Order Queue
     */
    public void addOrder(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        synchronized (orderBills) {
            // An id already present keeps its existing retry count; a new one starts at 0.
            if (!orderBills.containsKey(orderId)) {
                orderBills.put(orderId, new OrderBill(orderId, 0));
            }
            saveAsync();
            LogUtils.d(LOG_TAG + "inQueue -> " + orderBills.toString());
        }
    }

    /**
     * checking orders in queue
     */
    private void checkOrders() {
        List<OrderBill> orders;
        synchronized (orderBills) {
            // Iterates a snapshot so removeOrder and incrementRetry, which lock the map, can
            // change it during the loop and from the callbacks.
            orders = new ArrayList<>(orderBills.values());
        }
        for (OrderBill order : orders) {
            // Orders counted above 120 are dropped without a query: one at 120 is queried once
            // more, becoming 121, and is removed on the following check.
            if (order.getRetryCount() > 12 * 10) {
                removeOrder(order.getOrderId());
                continue;
            }
            LogUtils.d(LOG_TAG + "getOrderInfo --> orderId --> " + order.getOrderId());
            // The count is raised before the request is sent, so the 400001 branch below sees the
            // already-incremented value.
            incrementRetry(order.getOrderId());
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("order_no", order.getOrderId());
            paramMap.put("sys_language", RastarSdkCore.getInstance().getLanguageCode());
            paramMap.put("sdk_ver", RSProperties.getInstance().getString("sdk_version", "sdkversion"));

            HttpClient.getInstance().request(ApiUrl.API_QUERY_ORDER_STATUS, paramMap, new ApiCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int statusCode, ResponseData responseData) {
                    // Code 200 carries the order details; the purchase is tracked and the order is
                    // removed by the order_no the server returns. A missing field throws
                    // JSONException, which leaves the order queued for the next check.
                    if (responseData.getCode() == 200) {
                        try {
                            JSONObject object = new JSONObject(responseData.getData());
                            String order_amt = object.getString("order_amt");
                            String currency = object.getString("currency");
                            String order_no = object.getString("order_no");
                            RastarSdkTrack.getInstance().trackingPurchase(order_amt, currency, order_no);
                            removeOrder(order_no);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (responseData.getCode() == 400001) {
                        String orderId = responseData.getData();
                        synchronized (orderBills) {
                            if (orderBills.containsKey(orderId)) {
                                OrderBill orderBill = orderBills.get(orderId);
                                if (orderBill.getRetryCount() > 5) {
                                    // removeOrder locks orderBills again; Java monitors are
                                    // reentrant, so calling it while holding the lock is allowed.
                                    removeOrder(orderId);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {

                }
            });
        }
    }

    private void enqueueTask(Runnable task) {
        if (task == null) {
            return;
        }

        synchronized (taskQueue) {
            try {
                // LinkedBlockingQueue created without a capacity holds up to Integer.MAX_VALUE
                // items, so put does not wait here in practice.
                taskQueue.put(task);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Called after the queue lock is released; it starts this task only if no other task is
        // running.
        runNextTask();
    }

    /**
     * writing data
     */

    private void writeStorage(HashMap<String, OrderBill> data) {
        String orderBillQueueJson = new Gson().toJson(data);
        LogUtils.d(LOG_TAG + "writeStorageData -> orderBillQueueJson -> " + orderBillQueueJson);
        // Stored with the same encodeSpecial and decodeSpecial pair that loadFromStorage reverses.
        String encodeOrderBillQueueJson = SDKUtils.encodeSpecial(orderBillQueueJson);
        Context context = RastarSdkCore.getInstance().getAppContext();
        if (context == null) {
            return;
        }

        if (spHelper == null) {
            spHelper = new SPHelper(context, SP_FILE_NAME);
        }

        // SharedPreferences always gets the data when a context exists; the shared-storage copy
        // below also needs WRITE_EXTERNAL_STORAGE and an enabled card.
        spHelper.put(SP_KEY_ORDER_BILL, encodeOrderBillQueueJson);

        if (RSPermissionManager.getInstance().hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            try {
                if (SDCardUtils.isSDCardEnable()) {
                    String filePath = SDCardUtils.getShareDataPath() + String.format(PAY_BILL_FILE_FORMAT,
                            AppUtils.getAppPackageName(context));
                    LogUtils.d(LOG_TAG + "filePath -> " + filePath);
                    // The old file is replaced and then written with append set to false, so the
                    // file holds only the latest snapshot.
                    FileUtils.createFileByDeleteOldFile(filePath);
                    if (FileUtils.writeFileFromString(filePath, encodeOrderBillQueueJson, false, "UTF-8")) {
                        LogUtils.d("Write order bill data to SDCard success");
                    } else {
                        LogUtils.e("Write order bill data to SDCard failed");
                    }
                }
            } catch (Exception e) {
                // File failures are only logged; the SharedPreferences copy has already been
                // written by then.
                LogUtils.e("Write order bill data to SDCard failed with exception: " + e.getMessage());
            }
        } else {
            LogUtils.w(LOG_TAG + "Write order bill data to SDCard file failed: No SDCard write permission");
        }
    }
}
