/*
 * Part of the billing stand-in (see BillingHelper): a store response code and its message.
 */
package dk.meltatec.blurwallpaper.b;

public class BillingResult {
    private static final int BILLING_RESPONSE_RESULT_OK = 0;

    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean isFailure() {
        return response != BILLING_RESPONSE_RESULT_OK;
    }
}
