package com.solrotra.sdk.oversea.google.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.android.billingclient.api.PlayBillingStandIn;
import com.solrotra.sdk.oversea.backend.BackendServer;
import com.solrotra.sdk.oversea.backend.GoogleEndpoints;
import com.solrotra.sdk.oversea.backend.InitEndpoints;
import com.solrotra.sdk.oversea.en.R;
import com.solrotra.sdk.oversea.en.pay.dialog.AgeLevelDialog;
import com.solrotra.sdk.oversea.en.pay.dialog.PaymentSelectorDialog;
import com.solrotra.sdk.oversea.google.GoogleTestSupport;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.pay.RastarSdkPay;
import com.solrotra.sdk.oversea.na.pay.dialog.PaymentDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.HttpUrl;

/**
 * userPay and queryProductDetailsAsync, from RastarSDKProxy after init and a Google login:
 * the age question the server asks before the first payment, the payment selector, the order at
 * the backend and the Play purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePayTest extends GoogleTestSupport {

    @Before
    public void openShop() {
        // Prices are in micros, millionths of the currency unit: 990000 is 0.99 USD, which
        // productDetailsOfRegisteredProducts expects formatted as $0.99.
        PlayBillingStandIn.registerProduct("gems_100", "100 Gems", "A bag of gems", 990000, "USD");
        PlayBillingStandIn.registerProduct("gems_500", "500 Gems", "A chest of gems", 4990000, "USD");
        // Only this goods name gets a Play product id at the backend;
        // goodsWithoutPlayProductAreRefused relies on every other name having none.
        GoogleEndpoints.registerGoods(backend, "100 Gems", "gems_100");
        initEn();
        googleLogin();
    }

    @Test
    public void purchaseNotPaidIsCancelled() {
        assertEquals(5003, pay(payInfo("100 Gems", "game-order-1")).code);
        GoogleEndpoints.Order order = GoogleEndpoints.orderOf(backend, "game-order-1");
        assertEquals("gems_100", order.productId);
        assertNull(order.playOrderId);
        assertTrue(PlayBillingStandIn.ownedPurchases().isEmpty());
    }

    @Test
    public void paidPurchaseIsDeliveredAndConsumed() {
        PlayBillingStandIn.payNextPurchase();
        RastarResult result = pay(payInfo("100 Gems", "game-order-2"));
        assertEquals(result.toString(), 5001, result.code);
        assertNotNull(GoogleEndpoints.orderOf(backend, "game-order-2").playOrderId);
        // Consumption follows delivery asynchronously, so the test waits for the owned list to
        // empty rather than asserting it at once.
        waitFor(() -> PlayBillingStandIn.ownedPurchases().isEmpty());
    }

    @Test
    public void goodsWithoutPlayProductAreRefused() {
        PlayBillingStandIn.payNextPurchase();
        RastarResult result = pay(payInfo("Unknown goods", "game-order-3"));
        assertEquals(5002, result.code);
        // The message is expected to carry the literal Product(id = ) text, because "Unknown
        // goods" has no mapping in openShop.
        assertTrue(result.msg, result.msg.contains("Product(id = )"));
        assertTrue(PlayBillingStandIn.ownedPurchases().isEmpty());
    }

    @Test
    public void payPageGetsTheOrderItsSignCovers() throws Exception {
        // A '#' left unencoded would end the query, so the trans_info check below also shows that
        // the URL escapes the goods name.
        RastarSDKProxy.getInstance().userPay(payInfo("Starter Pack #2", "game-order-4"));
        tapIn(dialogOf(AgeLevelDialog.class), R.id.rs_btn_payment_age_confirm_level3);
        tapIn(dialogOf(PaymentSelectorDialog.class), R.id.rs_ll_pay_selector_other_pay);
        WebView page = dialogOf(PaymentDialog.class).findViewById(com.solrotra.sdk.oversea.na.R.id.rs_ppid_webview);
        // The order reaches the page only as query parameters of the URL the web view loaded last;
        // each is decoded into params, then the sign is recomputed with the game's app_key and
        // compared.
        HttpUrl url = HttpUrl.get(shadowOf(page).getLastLoadedUrl());
        Map<String, String> params = new HashMap<>();
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        assertEquals(BackendServer.sign(params, gameConfig("app_key")), params.get("sign"));
        assertEquals("Starter Pack #2", new JSONObject(params.get("trans_info")).getString("app_subject"));
    }

    @Test
    public void tokenFailureGoesToThePaymentThatAskedForIt() {
        // The token request fails for the whole test, while two payments are started back to back
        // without waiting.
        backend.handle(InitEndpoints.TOKEN_PATH, call -> BackendServer.fail(500, "Server busy"));
        final AtomicReference<RastarResult> first = new AtomicReference<>();
        final AtomicReference<RastarResult> second = new AtomicReference<>();
        RastarSdkPay.getInstance().pay(activity, payInfo("100 Gems", "game-order-5"), first::set);
        RastarSdkPay.getInstance().pay(activity, payInfo("100 Gems", "game-order-6"), second::set);
        assertEquals(5002, await(first).code);
        // The second result is read without waiting, so it must already be set once the first is
        // answered, and it is expected to carry a different code from the first.
        assertEquals(5004, second.get().code);
    }

    @Test
    public void productDetailsOfRegisteredProducts() throws Exception {
        final AtomicReference<RastarResult> answer = new AtomicReference<>();
        RastarSDKProxy.getInstance().queryProductDetailsAsync("GOOGLE", Arrays.asList("gems_100", "gems_500"), answer::set);
        RastarResult result = await(answer);
        assertEquals(result.toString(), 200, result.code);
        JSONArray products = new JSONArray(result.data);
        assertEquals(2, products.length());
        // Results are expected in the order of the requested id list.
        assertEquals("gems_100", products.getJSONObject(0).getString("productId"));
        assertEquals("$0.99", products.getJSONObject(0).getString("price"));
        assertEquals(4990000L, products.getJSONObject(1).getLong("price_amount_micros"));
    }

    private PayInfo payInfo(String goods, String orderId) {
        PayInfo info = new PayInfo();
        info.setRoleId("r1");
        info.setRoleName("Hero");
        info.setRoleLevel("10");
        info.setServerId("s1");
        info.setServerName("Server 1");
        // Money and currency are the same for every goods name; only the goods name and order id
        // vary between tests.
        info.setMoney("0.99");
        info.setCurrency("USD");
        info.setOrderId(orderId);
        info.setGoodsName(goods);
        info.setOrderExt("");
        return info;
    }

    /**
     * userPay as the player goes through it: the server asks for the age group first (18 or over
     * chosen), then Google Play is picked in the selector. Returns the global callback's result.
     */
    private RastarResult pay(PayInfo info) {
        // Results already recorded, such as the 2001 from the login in openShop, are skipped: the
        // result returned is the first one added after this count.
        final int before = results.size();
        RastarSDKProxy.getInstance().userPay(info);
        tapIn(dialogOf(AgeLevelDialog.class), R.id.rs_btn_payment_age_confirm_level3);
        tapIn(dialogOf(PaymentSelectorDialog.class), R.id.rs_ll_pay_selector_google_pay);
        waitFor(() -> results.size() > before);
        return results.get(before);
    }
}
