/*
 * Reads the current static wallpaper as a Drawable in the background and passes it to a
 * DrawableCallback on the main thread. The callback gets null when a live wallpaper is active,
 * when no wallpaper drawable is available, or when reading it throws.
 */
package dk.meltatec.blurwallpaper;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Task that grabs the current wallpaper
 */
public class CurrentWallpaperTask extends AsyncTask<Object, Void, Drawable> {
    DrawableCallback callback;
    Context context;

    CurrentWallpaperTask(DrawableCallback callback) {
        this.callback = callback;
        this.context = MainApplication.getAppContext();

        Log.d("TaskGetCurrentWallpaper", "Creating task to get current wallpaper");
    }

    @Override
    protected void onPostExecute(Drawable result) {
        onResultReady(result);
    }

    protected Drawable loadWallpaper(Object[] params) {
        Drawable result = null;
        WallpaperManager manager = WallpaperManager.getInstance(context);
        // A non-null WallpaperInfo means a live wallpaper is active, so no image is read and the
        // result stays null.
        WallpaperInfo info = manager.getWallpaperInfo();
        if (info != null) {
            Log.d("TaskGetCurrentWallpaper", "Current wallpaper is a live wallpaper.");
        } else {
            try {
                // peekDrawable returns null instead of the system default when no wallpaper image
                // is set.
                result = manager.peekDrawable();
            } catch (Exception e) {
                // Any exception, a permission failure for example, is logged and leaves result
                // null.
                Log.e("TaskGetCurrentWallpaper", "Could not read the wallpaper", e);
            }
        }
        return result;
    }

    @Override
    protected Drawable doInBackground(Object[] params) {
        return loadWallpaper(params);
    }

    protected void onResultReady(Drawable result) {
        super.onPostExecute(result);

        Log.d("TaskGetCurrentWallpaper", "Saved current wallpaper");
        // The callback runs even when result is null, so receivers must handle a missing drawable.
        callback.onDrawable(result);
    }
}
