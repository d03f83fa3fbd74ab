/*
 * Host piece for the tests: stands in for the device's wallpaper service. Robolectric's
 * WallpaperManager keeps what setBitmap() got but peekDrawable()/getDrawable() return null;
 * this hands back the stored system wallpaper. Registered in robolectric.properties.
 */
package dk.meltatec.blurwallpaper;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

@Implements(WallpaperManager.class)
public class PeekableWallpaperShadow extends ShadowWallpaperManager {

    @Implementation
    protected Drawable peekDrawable() {
        Bitmap bitmap = getBitmap(WallpaperManager.FLAG_SYSTEM);
        return bitmap == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
    }

    @Implementation
    protected Drawable getDrawable() {
        return peekDrawable();
    }
}
