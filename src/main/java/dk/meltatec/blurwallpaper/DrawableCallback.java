/*
 * Callback that receives a Drawable result, which may be null.
 */
package dk.meltatec.blurwallpaper;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
    void onDrawable(Drawable result);
}
