/*
 * Callback that reports a single boolean outcome to its caller.
 */
package dk.meltatec.blurwallpaper;

public interface BooleanCallback {
    void onToggle(boolean toggled);
}
