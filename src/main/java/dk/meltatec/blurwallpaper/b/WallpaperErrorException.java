/*
 * Checked exception that carries a BillingResult. Every constructor builds or receives one, uses
 * its message as the exception message, and keeps it for getError.
 */
package dk.meltatec.blurwallpaper.b;

public class WallpaperErrorException extends Exception {

    BillingResult error;

    public WallpaperErrorException(BillingResult error) {
        this(error, null);
    }

    public WallpaperErrorException(int response, String message) {
        this(new BillingResult(response, message));
    }

    /**
     * error must not be null, because its message is read before it is stored.
     */
    public WallpaperErrorException(BillingResult error, Exception cause) {
        super(error.getMessage(), cause);
        this.error = error;
    }

    public WallpaperErrorException(int response, String message, Exception cause) {
        this(new BillingResult(response, message), cause);
    }

    public BillingResult getError() {
        return error;
    }
}
