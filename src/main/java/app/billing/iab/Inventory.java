/*
 * Two string-keyed hash maps holding SKU details and purchases.
 */
package app.billing.iab;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    public Map<String, SkuDetails> skuDetails = new HashMap<>();
    public Map<String, Purchase> purchases = new HashMap<>();
}
