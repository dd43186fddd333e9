/*
 * Wraps one product-details JSON string, keeping the raw text for toString along with its
 * productId. A string that is not a JSON object makes the constructor throw JSONException.
 */
package app.billing.iab;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    public final String productId;
    public final String originalJson;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.originalJson = jsonSkuDetails;
        JSONObject o = new JSONObject(originalJson);
        // A missing productId does not throw; optString yields a default.
        this.productId = o.optString("productId");
        o.optString("type");
        o.optString("price");
        o.optLong("price_amount_micros");
        o.optString("price_currency_code");
        o.optString("title");
        o.optString("description");
    }

    @Override
    public String toString() {
        return new StringBuilder("SkuDetails:")
                .append(originalJson).toString();
    }
}
