/*
 * Turns a source bitmap into a desaturated, blurred and darkened copy in the background and sets
 * that copy as the device wallpaper. doInBackground hands off to generateBlur. It does nothing
 * when the source is null or the system reports low memory; otherwise it chains desaturate,
 * applyBlur and darken, then calls saveWallpaper. The applied flag is set only after the wallpaper
 * manager accepts the bitmap. onResultReady reads it on the main thread and reports it to the
 * callback, so the callback gets false for null input, low memory or an IOException.
 */
package dk.meltatec.blurwallpaper;

import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;

import dk.meltatec.blurwallpaper.util.ImageBlurrer;
import dk.meltatec.blurwallpaper.util.MemoryHelper;

/**
 * Task that generates an adjusted version of a wallpaper bitmap and sets it as the wallpaper
 */
public class BlurWallpaperTask extends AsyncTask<Void, Void, Void> {
    /**
     * Supplies the desaturation, blur and dim amounts that the three image steps read.
     */
    protected final BlurSettings settings;
    protected final BooleanCallback callback;
    protected Bitmap source;
    Context context;
    /**
     * Written on the worker thread in saveWallpaper and read on the UI thread in onResultReady,
     * after doInBackground has returned.
     */
    private boolean applied = false;

    BlurWallpaperTask(Bitmap original, BooleanCallback callback, BlurSettings settings) {
        this.source = original;

        this.callback = callback;
        this.settings = settings;
        this.context = MainApplication.getAppContext();

        Log.d("TaskGetCurrentWallpaper", "Creating task to get current wallpaper");
        MemoryHelper.logMemoryUsage();
    }

    @Override
    protected void onPostExecute(Void result) {
        onResultReady(result);
    }

    protected Void generateBlur(Void... params) {
        // Asks the VM to collect garbage before the full-size bitmap copies below are allocated.
        System.gc();

        if (source == null) {
            Log.d("TaskGetCurrentWallpaper", "The original image was null, nothing to generate");
        } else {
            Log.d("TaskGetCurrentWallpaper", "Started to generate wallpaper");

            // Check that we are not running low on memory
            if (!getMemoryInfo().lowMemory) {
                Log.d("TaskGetCurrentWallpaper", "Not too low on memory, generating adjusted bitmap");

                // Desaturate, blur and darken the image
                Bitmap updatedImage = desaturate(source);
                Bitmap blurred = applyBlur(updatedImage);
                // darken paints into the bitmap it is given, so blurred and darkened refer to the
                // same bitmap object.
                Bitmap darkened = darken(blurred);
                saveWallpaper(darkened);
            }
        }
        return null;
    }

    private ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    private void saveWallpaper(Bitmap bitmap) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        WallpaperManager manager = WallpaperManager.getInstance(context);

        try {
            // From API 24, setBitmap takes target flags. The lock screen is included only when the
            // preference is true; otherwise only the home wallpaper changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                boolean lockScreen = preferences.getBoolean("PREF_KEY_SET_LOCK_SCREEN", false);
                if (lockScreen)
                    manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK | WallpaperManager.FLAG_SYSTEM);
                else
                    manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
            } else {
                manager.setBitmap(bitmap);
            }
            // This marker is written synchronously with commit and only after setBitmap returns;
            // an IOException skips it and leaves applied false.
            preferences.edit().putInt("PREFS_KEY_WP_SET_FROM_APP", 1).commit();
            applied = true;
            Log.d("TaskGetCurrentWallpaper", "Wallpaper has been successfully set");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Draws the source through a saturation matrix onto a new ARGB_8888 bitmap of the same size.
     * Saturation is 1 − desaturation, so 0.25 gives 0.75, 1 gives greyscale and 0 keeps the
     * original colours.
     */
    private Bitmap desaturate(Bitmap bitmap) {
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(resultBitmap);

        Paint paint = new Paint();
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(1.0f - settings.getDesaturation());
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(matrix);
        paint.setColorFilter(f);

        canvas.drawBitmap(bitmap, 0, 0, paint);

        return resultBitmap;
    }

    private Bitmap darken(Bitmap bitmap) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        // Alpha is 255 × dim, cut down to an int: a dim of 0.5 gives 127, and a dim of 1 gives
        // opaque black over the whole image.
        paint.setAlpha((int) (255 * settings.getDim()));
        Canvas canvas = new Canvas(bitmap);
        // On a canvas made straight from a bitmap, the clip bounds cover the whole bitmap, so the
        // rectangle dims every pixel.
        canvas.drawRect(canvas.getClipBounds(), paint);
        return bitmap;
    }

    private Bitmap applyBlur(Bitmap bitmap) {
        ImageBlurrer blurrer = new ImageBlurrer();
        Bitmap blurred = blurrer.blurBitmap(bitmap, settings.getBlur());
        // Each blur call makes a new ImageBlurrer and releases it right away, so no blurrer
        // outlives one call.
        blurrer.release();
        return blurred;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return generateBlur(params);
    }

    protected void onResultReady(Void result) {
        // onPostExecute sends control here on the UI thread, which is where the callback runs.
        super.onPostExecute(result);
        this.callback.onToggle(applied);
    }
}
