/*
 * Parses the purchase JSON once, in the constructor, and keeps the raw string and signature next
 * to the fields taken from it; every field is final.
 */
package app.billing.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as Google Play reports it: the product (sku) and the payload the buyer's flow sent.
 */
public class Purchase {
    public final String itemType;
    public final String originalJson;
    public final String signature;
    public final String sku;
    public final String developerPayload;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        // getString makes the constructor fail with JSONException when productId is missing, while
        // optString on the next line lets a missing developerPayload through.
        this.sku = o.getString("productId");
        this.developerPayload = o.optString("developerPayload");
    }
}
