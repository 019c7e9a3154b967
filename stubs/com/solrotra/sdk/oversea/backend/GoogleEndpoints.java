package com.solrotra.sdk.oversea.backend;

import static com.solrotra.sdk.oversea.backend.BackendServer.isEmpty;
import static com.solrotra.sdk.oversea.backend.UserEndpoints.accounts;
import static com.solrotra.sdk.oversea.backend.UserEndpoints.deviceLogins;

import com.android.billingclient.api.PlayBillingStandIn;
import com.google.android.libraries.identity.googleid.GoogleSignInStandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.mockwebserver.MockResponse;

/**
 * The backend stand-in's endpoints for the Google module's jobs: login with a Google ID token
 * (reached through the user endpoints' type login, for Google's type 2), order creation with the age-group question and the minors' monthly limits, delivery of a Play
 * purchase to its order, order status, the currency limit, the age-group commit, the Google
 * pre-registration reward, and the IP region lookup and age report of the age-signals check. What they keep lives in
 * {@link BackendServer#store}, beside the accounts of {@link UserEndpoints}: the age group each
 * account chose ("google.age_groups") and the age range reported for it ("google.reported_ages"),
 * the orders ("google.orders"), the game's goods with their Play product ids ("google.goods", filled by
 * {@link #registerGoods}), the rewards granted ("google.rewards") and the regions of IP addresses
 * ("google.ip_regions", {@link #registerIpRegion}).
 */
public final class GoogleEndpoints {

    /** Monthly spending limits for minors, by age group, per currency. */
    private static final Map<String, BigDecimal> MONTHLY_LIMITS = new LinkedHashMap<>();

    static {
        MONTHLY_LIMITS.put("0_13", new BigDecimal("50"));
        MONTHLY_LIMITS.put("14_17", new BigDecimal("100"));
    }

    /** The youngest age the game may be played at where age signals apply. */
    private static final int MIN_AGE = 18;

    private static final AtomicLong sequence = new AtomicLong();

    private GoogleEndpoints() {
    }

    /** One order, made by create order and paid by the delivery of its Play purchase. */
    public static final class Order {
        public final String orderNo;
        public final String uid;
        public final String appOrderNo;
        public final String amount;
        public final String currency;
        public final String productId;
        public final long createdAt = System.currentTimeMillis();
        /** The Play order id once delivered; null while unpaid. */
        public volatile String playOrderId;

        Order(String orderNo, String uid, String appOrderNo, String amount, String currency, String productId) {
            this.orderNo = orderNo;
            this.uid = uid;
            this.appOrderNo = appOrderNo;
            this.amount = amount;
            this.currency = currency;
            this.productId = productId;
        }
    }

    public static void register(final BackendServer backend) {
        backend.store.put("google.age_groups", new ConcurrentHashMap<String, String>());
        backend.store.put("google.reported_ages", new ConcurrentHashMap<String, String>());
        backend.store.put("google.orders", new ConcurrentHashMap<String, Order>());
        backend.store.put("google.goods", new ConcurrentHashMap<String, String>());
        backend.store.put("google.rewards", new ConcurrentHashMap<String, String>());
        backend.store.put("google.ip_regions", new ConcurrentHashMap<String, JsonObject>());

        backend.handle("/ch-create-order/", call -> createOrder(backend, call.params));
        backend.handle("/v1/pay/google/notify/", call -> deliver(backend, call.params));
        backend.handle("/order-info/", call -> orderStatus(backend, call.params));
        backend.handle("/v1/currency/get-pay-currency-limit/", call -> currencyLimit(backend, call.params));
        backend.handle("/v1/user/age-quota/commit/", call -> commitAgeGroup(backend, call.params));
        backend.handle("/v1/reward/google-res/", call -> googleReward(backend, call.params));
        backend.handle("/comm/v1/sdk-ip2region", call -> ipRegion(backend, call.params));
        backend.handle("/v1/hybrid/platform-report/users-info-report", call -> reportAge(backend, call.params));
    }

    /** The game's goods (the order's subject) sold as a Play product. */
    public static void registerGoods(BackendServer backend, String goodsName, String productId) {
        goods(backend).put(goodsName, productId);
    }

    /**
     * Where an IP address is, and whether the law there asks for the players' age (age signals).
     * Addresses not registered are in no known region.
     */
    public static void registerIpRegion(BackendServer backend, String ip, String country, String countryCode,
                                        String provinceCode, boolean ageCheck) {
        JsonObject region = new JsonObject();
        region.addProperty("ip", ip);
        region.addProperty("country", country);
        region.addProperty("province", provinceCode);
        region.addProperty("city", "");
        region.addProperty("country_code", countryCode);
        region.addProperty("province_code", provinceCode);
        JsonObject ageCheckInfo = new JsonObject();
        ageCheckInfo.addProperty("is_age_check", ageCheck);
        ageCheckInfo.addProperty("min_age", ageCheck ? MIN_AGE : 0);
        ageCheckInfo.addProperty("max_age", 0);
        region.add("age_check_info", ageCheckInfo);
        ipRegions(backend).put(ip, region);
    }

    /** The order created for the game's order number, or null. */
    public static Order orderOf(BackendServer backend, String appOrderNo) {
        for (Order order : orders(backend).values()) {
            if (order.appOrderNo.equals(appOrderNo)) {
                return order;
            }
        }
        return null;
    }

    /** The account that logged in with the given Google account email, or null. */
    public static UserEndpoints.Account accountOf(BackendServer backend, String email) {
        for (UserEndpoints.Account account : accounts(backend)) {
            if (email.equals(account.platforms.get("google"))) {
                return account;
            }
        }
        return null;
    }

    /** The age range ("min-max") last reported for an account by the age-signals check, or null. */
    public static String reportedAge(BackendServer backend, UserEndpoints.Account account) {
        return reportedAges(backend).get(account.uid);
    }

    // ---------------------------------------------------------------- login

    /**
     * Google login: the ID token must carry Google's signature, not be expired and be the token of
     * the account named by plus_id (its email, the id the user endpoints bind Google accounts by).
     * That id finds the account, or makes one on the first login.
     */
    public static MockResponse googleLogin(BackendServer backend, Map<String, String> params) {
        JsonObject claims = GoogleSignInStandIn.verifyIdToken(params.get("id_token"));
        if (claims == null || !claims.has("email")) {
            return BackendServer.fail(2002, "Invalid Google id token");
        }
        if (claims.get("exp").getAsLong() < System.currentTimeMillis() / 1000) {
            return BackendServer.fail(2002, "Google id token expired");
        }
        String googleId = claims.get("email").getAsString();
        if (!googleId.equals(params.get("plus_id"))) {
            return BackendServer.fail(2002, "The Google id token is not the token of " + params.get("plus_id"));
        }
        List<UserEndpoints.Account> accounts = accounts(backend);
        UserEndpoints.Account account = null;
        synchronized (accounts) {
            for (UserEndpoints.Account known : accounts) {
                if (googleId.equals(known.platforms.get("google"))) {
                    account = known;
                    break;
                }
            }
            if (account == null) {
                account = new UserEndpoints.Account(null, null);
                if (!isEmpty(params.get("display_name"))) {
                    account.uname = params.get("display_name");
                }
                account.platforms.put("google", googleId);
                accounts.add(account);
            }
        }
        if (!isEmpty(params.get("device_id"))) {
            deviceLogins(backend).put(params.get("device_id"), account);
        }
        return BackendServer.ok(UserEndpoints.loginInfo(backend, account));
    }

    // ---------------------------------------------------------------- orders

    private static MockResponse createOrder(BackendServer backend, Map<String, String> params) {
        UserEndpoints.Account account = UserEndpoints.accountByAccessToken(backend, params.get("access_token"));
        if (account == null) {
            return BackendServer.fail(1003, "Please login again");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(params.get("order_amt"));
        } catch (RuntimeException e) {
            return BackendServer.fail(1002, "Invalid order amount");
        }
        String currency = params.get("currency");
        String ageGroup = ageGroups(backend).get(account.uid);
        if (ageGroup == null) {
            return BackendServer.fail(6004, "Please confirm your age before paying");
        }
        BigDecimal limit = MONTHLY_LIMITS.get(ageGroup);
        if (limit != null && paidThisMonth(backend, account.uid, currency).add(amount).compareTo(limit) > 0) {
            return BackendServer.fail(6005, "The monthly payment limit for your age has been reached");
        }
        String subject = params.get("app_subject");
        String productId = subject == null ? null : goods(backend).get(subject);
        String orderNo = String.format(Locale.ROOT, "RS%d%04d", System.currentTimeMillis(), sequence.incrementAndGet() % 10000);
        Order order = new Order(orderNo, account.uid, params.get("app_order_no"), amount.toPlainString(), currency,
                productId == null ? "" : productId);
        orders(backend).put(orderNo, order);

        JsonObject tradeData = new JsonObject();
        tradeData.addProperty("order_no", orderNo);
        tradeData.addProperty("order_amt", order.amount);
        tradeData.addProperty("currency", currency);
        tradeData.addProperty("app_subject", subject);
        JsonObject paymentConfig = new JsonObject();
        paymentConfig.addProperty("payment_mode", "PAYMENT_POPUP");
        paymentConfig.addProperty("payment_page_uri", backend.url("/pay-center/index.html"));
        paymentConfig.addProperty("payment_page_ver", "2.0");
        paymentConfig.addProperty("payment_popup_title", "");
        paymentConfig.add("payment_props_icons", new JsonObject());
        JsonObject cchData = new JsonObject();
        cchData.addProperty("product_id", order.productId);
        cchData.addProperty("notify_url", backend.url("/v1/pay/google/notify/"));
        cchData.addProperty("trace_ext", "");
        JsonObject data = new JsonObject();
        data.add("trade_data", tradeData);
        data.add("payment_config", paymentConfig);
        data.add("cch_data", cchData);
        data.addProperty("r_order_no", orderNo);
        return BackendServer.ok(data);
    }

    /**
     * The Play purchase of an order, reported by the SDK: its receipt must carry the Play Store's
     * signature, name the order and its buyer, and be of the order's product. A purchase already
     * delivered is answered as delivered again, so the SDK can consume it.
     */
    private static MockResponse deliver(BackendServer backend, Map<String, String> params) {
        String receipt = params.get("receipt_data");
        if (receipt == null || !PlayBillingStandIn.sign(receipt).equals(params.get("receipt_sign"))) {
            return BackendServer.fail(5101, "Invalid receipt signature");
        }
        JsonObject purchase = JsonParser.parseString(receipt).getAsJsonObject();
        Order order = orders(backend).get(params.get("order_no"));
        if (order == null || !order.orderNo.equals(string(purchase, "obfuscatedProfileId"))) {
            return BackendServer.fail(5102, "Order not found");
        }
        if (!order.uid.equals(params.get("uid")) || !order.uid.equals(string(purchase, "obfuscatedAccountId"))) {
            return BackendServer.fail(5103, "The purchase belongs to another account");
        }
        if (!order.productId.equals(string(purchase, "productId"))) {
            return BackendServer.fail(5104, "The purchase is not the order's product");
        }
        String playOrderId = string(purchase, "orderId");
        synchronized (order) {
            if (order.playOrderId != null && !order.playOrderId.equals(playOrderId)) {
                return BackendServer.fail(5105, "Order already paid by another purchase");
            }
            order.playOrderId = playOrderId;
        }
        JsonObject data = new JsonObject();
        data.addProperty("order_no", order.orderNo);
        data.addProperty("app_order_no", order.appOrderNo);
        return BackendServer.ok(data);
    }

    private static MockResponse orderStatus(BackendServer backend, Map<String, String> params) {
        String orderNo = params.get("order_no");
        Order order = orderNo == null ? null : orders(backend).get(orderNo);
        if (order == null) {
            return body(400001, "Order not found", orderNo);
        }
        if (order.playOrderId == null) {
            return body(400002, "Order not paid", orderNo);
        }
        JsonObject data = new JsonObject();
        data.addProperty("order_no", order.orderNo);
        data.addProperty("order_amt", order.amount);
        data.addProperty("currency", order.currency);
        return BackendServer.ok(data);
    }

    private static MockResponse currencyLimit(BackendServer backend, Map<String, String> params) {
        if (isEmpty(params.get("token"))) {
            return BackendServer.fail(1001, "Missing token");
        }
        JsonArray currencies = new JsonArray();
        JsonObject data = new JsonObject();
        data.addProperty("display_message", "Payments in this currency are not supported in your region.");
        data.add("currency", currencies);
        return BackendServer.ok(data);
    }

    private static MockResponse commitAgeGroup(BackendServer backend, Map<String, String> params) {
        UserEndpoints.Account account = UserEndpoints.accountByUinfo(backend, params.get("uinfo"));
        if (account == null) {
            return BackendServer.fail(1003, "Please login again");
        }
        String ageGroup = params.get("age_group");
        if (!"0_13".equals(ageGroup) && !"14_17".equals(ageGroup) && !"18+".equals(ageGroup)) {
            return BackendServer.fail(1002, "Invalid age group");
        }
        ageGroups(backend).put(account.uid, ageGroup);
        return BackendServer.ok(null);
    }

    /**
     * A pre-registration reward (a Play purchase with no order) granted once to the role named in
     * the request.
     */
    private static MockResponse googleReward(BackendServer backend, Map<String, String> params) {
        UserEndpoints.Account account = UserEndpoints.accountByAccessToken(backend, params.get("access_token"));
        if (account == null) {
            return BackendServer.fail(1003, "Please login again");
        }
        String receipt = params.get("receipt_data");
        if (receipt == null || !PlayBillingStandIn.sign(receipt).equals(params.get("receipt_sign"))) {
            return BackendServer.fail(5101, "Invalid receipt signature");
        }
        JsonObject purchase = JsonParser.parseString(receipt).getAsJsonObject();
        if (!isEmpty(string(purchase, "orderId"))) {
            return BackendServer.fail(5106, "Not a pre-registration reward");
        }
        if (!string(purchase, "productId").equals(params.get("app_subject_id"))) {
            return BackendServer.fail(5104, "The purchase is not the reward's product");
        }
        String token = string(purchase, "purchaseToken");
        String previous = rewards(backend).putIfAbsent(token, params.get("server_id") + "/" + params.get("role_id"));
        if (previous != null && !previous.equals(params.get("server_id") + "/" + params.get("role_id"))) {
            return BackendServer.fail(5105, "Reward already granted to another role");
        }
        return BackendServer.ok(null);
    }

    /**
     * The region of the client's address (client_ip when the SDK simulates one; the stand-in only
     * serves this machine, so otherwise the loopback address).
     */
    private static MockResponse ipRegion(BackendServer backend, Map<String, String> params) {
        String ip = isEmpty(params.get("client_ip")) ? "127.0.0.1" : params.get("client_ip");
        JsonObject region = ipRegions(backend).get(ip);
        if (region == null) {
            region = new JsonObject();
            region.addProperty("ip", ip);
            region.addProperty("country", "");
            region.addProperty("country_code", "");
            region.addProperty("province_code", "");
        }
        if (!"1".equals(params.get("get_age_check_info"))) {
            region = region.deepCopy();
            region.remove("age_check_info");
        }
        return BackendServer.ok(region);
    }

    /**
     * The age range the age-signals check found. Play players younger than the game's minimum age
     * do not pass (state 0, with the message to show); the others pass (state 1).
     */
    private static MockResponse reportAge(BackendServer backend, Map<String, String> params) {
        UserEndpoints.Account account = UserEndpoints.accountByUinfo(backend, params.get("uinfo"));
        if (account == null) {
            return BackendServer.fail(1003, "Please login again");
        }
        int minAge;
        int maxAge;
        try {
            minAge = Integer.parseInt(params.get("min_age"));
            maxAge = Integer.parseInt(params.get("max_age"));
        } catch (RuntimeException e) {
            return BackendServer.fail(1002, "Invalid age range");
        }
        reportedAges(backend).put(account.uid, minAge + "-" + maxAge);
        JsonObject data = new JsonObject();
        boolean passed = minAge >= MIN_AGE;
        data.addProperty("state", passed ? 1 : 0);
        data.addProperty("display_msg", passed ? "" : "You must be " + MIN_AGE + " or older to play this game.");
        return BackendServer.ok(data);
    }

    // ---------------------------------------------------------------- helpers

    private static BigDecimal paidThisMonth(BackendServer backend, String uid, String currency) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        BigDecimal sum = BigDecimal.ZERO;
        for (Order order : orders(backend).values()) {
            if (order.uid.equals(uid) && order.playOrderId != null && order.createdAt >= start.getTimeInMillis()
                    && order.currency != null && order.currency.equals(currency)) {
                sum = sum.add(new BigDecimal(order.amount));
            }
        }
        return sum;
    }

    private static MockResponse body(int code, String msg, String data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        json.addProperty("data", data);
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(json.toString());
    }

    private static String string(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> ageGroups(BackendServer backend) {
        return (Map<String, String>) backend.store.get("google.age_groups");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> reportedAges(BackendServer backend) {
        return (Map<String, String>) backend.store.get("google.reported_ages");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Order> orders(BackendServer backend) {
        return (Map<String, Order>) backend.store.get("google.orders");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> goods(BackendServer backend) {
        return (Map<String, String>) backend.store.get("google.goods");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JsonObject> ipRegions(BackendServer backend) {
        return (Map<String, JsonObject>) backend.store.get("google.ip_regions");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> rewards(BackendServer backend) {
        return (Map<String, String>) backend.store.get("google.rewards");
    }
}
