package com.android.billingclient.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Billing's Purchase: one purchase owned by the device's Play account.
 * Plain fields only, so it round-trips through Gson as the SDK's delivery queue stores it. The
 * original JSON and its signature are made when the Play Store hands the purchase out, from the
 * state it has then (acknowledged or not).
 */
public final class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }

    private String orderId;
    private String packageName;
    private List<String> products;
    private long purchaseTime;
    private int purchaseState;
    private String purchaseToken;
    private boolean acknowledged;
    private String obfuscatedAccountId;
    private String obfuscatedProfileId;
    private String originalJson;
    private String signature;

    Purchase(String orderId, String packageName, List<String> products, long purchaseTime, int purchaseState,
             String purchaseToken, String obfuscatedAccountId, String obfuscatedProfileId) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.products = new ArrayList<>(products);
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    /** The copy the Play Store hands to the app, with its JSON and signature as of now. */
    Purchase handOut() {
        Purchase copy = new Purchase(orderId, packageName, products, purchaseTime, purchaseState, purchaseToken,
                obfuscatedAccountId, obfuscatedProfileId);
        copy.acknowledged = acknowledged;
        JsonObject json = new JsonObject();
        json.addProperty("orderId", orderId);
        json.addProperty("packageName", packageName);
        json.addProperty("productId", products.isEmpty() ? "" : products.get(0));
        JsonArray ids = new JsonArray();
        for (String id : products) {
            ids.add(id);
        }
        json.add("productIds", ids);
        json.addProperty("purchaseTime", purchaseTime);
        // In the JSON, as on Play, 0 is purchased and 4 pending.
        json.addProperty("purchaseState", purchaseState == PurchaseState.PURCHASED ? 0 : 4);
        json.addProperty("purchaseToken", purchaseToken);
        if (obfuscatedAccountId != null) {
            json.addProperty("obfuscatedAccountId", obfuscatedAccountId);
        }
        if (obfuscatedProfileId != null) {
            json.addProperty("obfuscatedProfileId", obfuscatedProfileId);
        }
        json.addProperty("quantity", 1);
        json.addProperty("acknowledged", acknowledged);
        copy.originalJson = json.toString();
        copy.signature = PlayBillingStandIn.sign(copy.originalJson);
        return copy;
    }

    void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

    /** Null when the billing flow set neither obfuscated id. */
    public AccountIdentifiers getAccountIdentifiers() {
        if (obfuscatedAccountId == null && obfuscatedProfileId == null) {
            return null;
        }
        return new AccountIdentifiers(obfuscatedAccountId, obfuscatedProfileId);
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    /** Empty for a purchase that carries no order (a pre-registration reward). */
    public String getOrderId() {
        return orderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    /** Play no longer carries a developer payload on new purchases: always empty. */
    public String getDeveloperPayload() {
        return "";
    }
}
