/*
 * Part of the billing stand-in (see BillingHelper): a bought item.
 */
package dk.meltatec.blurwallpaper.b;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
