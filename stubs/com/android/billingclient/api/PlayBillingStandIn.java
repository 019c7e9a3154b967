package com.android.billingclient.api;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The Play Store's side of the Google Play Billing stand-in (not part of the real library): the
 * products the app registered, the purchases the device's Play account owns, and whether the next
 * launched purchase gets paid. By default nothing is paid: a launched purchase ends as cancelled by
 * the user, unless a test called {@link #payNextPurchase()}.
 */
public final class PlayBillingStandIn {

    private static final Map<String, ProductDetails> products = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static final Random random = new Random();
    private static boolean payNext = false;

    private PlayBillingStandIn() {
    }

    /** Registers a one-time (in-app) product, as the developer does in the Play Console. */
    public static synchronized void registerProduct(String productId, String title, String description,
                                                    long priceAmountMicros, String currencyCode) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setCurrency(Currency.getInstance(currencyCode));
        String formattedPrice = format.format(priceAmountMicros / 1_000_000d);
        products.put(productId, new ProductDetails(productId, BillingClient.ProductType.INAPP, title, description,
                new ProductDetails.OneTimePurchaseOfferDetails(formattedPrice, currencyCode, priceAmountMicros)));
    }

    /** The next launched purchase is paid instead of cancelled (once). */
    public static synchronized void payNextPurchase() {
        payNext = true;
    }

    /** The purchases the account owns now (not consumed), as the app would be handed them. */
    public static synchronized List<Purchase> ownedPurchases() {
        List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : owned) {
            list.add(purchase.handOut());
        }
        return list;
    }

    /** Forgets products, purchases and a pending payment. */
    public static synchronized void reset() {
        products.clear();
        owned.clear();
        payNext = false;
    }

    /** The Play Store's signature of a purchase's original JSON (Base64 of its SHA-256). */
    public static String sign(String originalJson) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized List<ProductDetails> findProducts(List<QueryProductDetailsParams.Product> asked) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : asked) {
            ProductDetails details = products.get(product.productId);
            if (details != null && details.getProductType().equals(product.productType)) {
                found.add(details);
            }
        }
        return found;
    }

    /**
     * Runs the purchase screen for one product: already owned, paid (when a payment was set) or
     * cancelled by the user.
     */
    static synchronized PurchaseOutcome purchase(String packageName, BillingFlowParams params) {
        if (params.productDetailsParamsList.isEmpty() || params.productDetailsParamsList.get(0).productDetails == null) {
            return new PurchaseOutcome(new BillingResult(BillingClient.BillingResponseCode.DEVELOPER_ERROR,
                    "No product to purchase."), null);
        }
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        if (!products.containsKey(productId)) {
            return new PurchaseOutcome(new BillingResult(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
                    "Item is not available for purchase."), null);
        }
        for (Purchase purchase : owned) {
            if (purchase.getProducts().contains(productId)) {
                return new PurchaseOutcome(new BillingResult(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED,
                        "Item is already owned."), null);
            }
        }
        if (!payNext) {
            return new PurchaseOutcome(new BillingResult(BillingClient.BillingResponseCode.USER_CANCELED,
                    "User canceled the purchase."), null);
        }
        payNext = false;
        String orderId = String.format(Locale.ROOT, "GPA.%04d-%04d-%04d-%05d",
                random.nextInt(10000), random.nextInt(10000), random.nextInt(10000), random.nextInt(100000));
        List<String> ids = new ArrayList<>();
        ids.add(productId);
        Purchase purchase = new Purchase(orderId, packageName, ids, System.currentTimeMillis(),
                Purchase.PurchaseState.PURCHASED, UUID.randomUUID().toString().replace("-", ""),
                params.obfuscatedAccountId, params.obfuscatedProfileId);
        owned.add(purchase);
        List<Purchase> handed = new ArrayList<>();
        handed.add(purchase.handOut());
        return new PurchaseOutcome(new BillingResult(BillingClient.BillingResponseCode.OK, ""), handed);
    }

    static synchronized BillingResult consume(String purchaseToken) {
        Purchase purchase = find(purchaseToken);
        if (purchase == null) {
            return new BillingResult(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
        }
        owned.remove(purchase);
        return new BillingResult(BillingClient.BillingResponseCode.OK, "");
    }

    static synchronized BillingResult acknowledge(String purchaseToken) {
        Purchase purchase = find(purchaseToken);
        if (purchase == null) {
            return new BillingResult(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
        }
        purchase.setAcknowledged(true);
        return new BillingResult(BillingClient.BillingResponseCode.OK, "");
    }

    private static Purchase find(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    static final class PurchaseOutcome {
        final BillingResult result;
        final List<Purchase> purchases;

        PurchaseOutcome(BillingResult result, List<Purchase> purchases) {
            this.result = result;
            this.purchases = purchases;
        }
    }
}
