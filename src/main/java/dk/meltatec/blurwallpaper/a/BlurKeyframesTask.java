/*
 * Makes blurred copies of one bitmap on a background thread, one copy per keyframe radius, and
 * hands them to a BlurCallback on the UI thread. doInBackground scales or copies the source once
 * and then blurs it for each keyframe. Each blurred result is redrawn into an opaque bitmap and
 * added to results, and onPostExecute passes that same list to the callback. Keyframes whose blur
 * returns null are skipped, so the list can be shorter than the keyframe list.
 */
package dk.meltatec.blurwallpaper.a;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.Log;

import dk.meltatec.blurwallpaper.util.BitmapHelper;
import dk.meltatec.blurwallpaper.util.ImageBlurrer;
import dk.meltatec.blurwallpaper.util.MemoryHelper;

import java.util.ArrayList;
import java.util.List;

public class BlurKeyframesTask extends AsyncTask<Void, Void, Void> {

    /**
     * Each keyframe radius is multiplied by this factor. Values below 1 also shrink the source
     * before blurring.
     */
    protected final float scale;

    protected final Bitmap source;
    protected final List<Float> keyframes;

    /**
     * Filled on the background thread and read in onPostExecute. The callback receives this list
     * instance itself.
     */
    protected final List<Bitmap> results;
    private final ImageBlurrer blurrer;

    protected final BlurCallback callback;

    public BlurKeyframesTask(Bitmap source, float scale, List<Float> keyframes, BlurCallback callback) {
        this.keyframes = keyframes;
        this.source = source;
        this.scale = scale;
        this.callback = callback;

        this.results = new ArrayList<Bitmap>();
        this.blurrer = new ImageBlurrer();

        Log.d("TaskGetListOfBlurredB", "creating " + keyframes.size() + " blur keyframes");
    }

    protected Void blurAll(Void... params) {

        Bitmap source = scaleSource();
        MemoryHelper.logMemoryUsage();

        for (Float keyframe : keyframes) {

            // For example, keyframe 10 with scale 0.5 gives radius 5, applied to the half-size
            // bitmap.
            Float radius = keyframe * scale;
            Bitmap blurredBitmap = blurrer.scaleAndBlurBitmap(source, radius);

            if (blurredBitmap == null) {
                continue;
            }

            // Redraw the blurred bitmap into an RGB_565 bitmap without an alpha channel.
            Bitmap keyframeBitmap = drawOpaque(blurredBitmap);

            results.add(keyframeBitmap);

            Log.d("TaskGetListOfBlurredB", "noalphabimapsize: " + BitmapHelper.getBitmapSize(keyframeBitmap));
            MemoryHelper.logMemoryUsage();

            // Cancellation is checked only after a keyframe has been added. AsyncTask then runs
            // onCancelled instead of onPostExecute, so the callback is not invoked.
            if (isCancelled()) {
                blurrer.release();
                break;
            }
        }

        blurrer.release();
        return null;
    }

    private Bitmap scaleSource() {
        Bitmap source;

        // For example, scale 0.5 on 1080x1920 gives 540x960, and the int casts truncate. A scale
        // of 1 or more makes a full-size mutable copy rather than enlarging.
        if (scale < 1.0f) {
            int newHeight = (int)(scale * this.source.getHeight());
            int newWidth = (int)(scale * this.source.getWidth());
            source = Bitmap.createScaledBitmap(this.source, newWidth, newHeight, true);
        } else {
            source = this.source.copy(this.source.getConfig(), true);
        }

        return source;
    }

    /**
     * RGB_565 uses 2 bytes per pixel and has no alpha. Dithering reduces banding from the lower
     * color depth.
     */
    private Bitmap drawOpaque(Bitmap bitmap) {
        Bitmap keyframeBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.RGB_565);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(keyframeBitmap);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return keyframeBitmap;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return blurAll(params);
    }

    protected void deliverResults(Void result) {
        super.onPostExecute(result);

        Log.d("TaskGetListOfBlurredB", "Created " + results.size() + " blur keyframes");
        callback.onKeyframesReady(results);
    }

    @Override
    protected void onPostExecute(Void result) {
        deliverResults(result);
    }


}
