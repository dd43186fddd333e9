/*
 * Pairs a billing response code with a message; a null or blank message becomes the code's
 * description, otherwise the description is appended in parentheses.
 */
package app.billing.iab;

import com.alsavel.photoeffect.tinyplanet.iap.IabHelper;

public class BillingResult {
    public int responseCode;
    public String message;

    public BillingResult(int response, String message) {
        this.responseCode = response;
        if (message == null || message.trim().length() == 0) {
            this.message = IabHelper.getResponseDesc(response);
        } else {
            this.message = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }

    @Override
    public String toString() {
        return new StringBuilder("IabResult: ").append(message).toString();
    }
}
