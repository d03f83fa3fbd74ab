package dk.meltatec.blurwallpaper.util;

import android.graphics.Bitmap;
import android.util.Log;

public class BitmapHelper {

    /**
     * Gets bitmap size in bytes
     * @param bitmap the bitmap from which to determine the size
     * @return the bitmap size in bytes
     */
    public static int getBitmapSize(Bitmap bitmap) {
        // getConfig() can return null for some bitmaps.
        Bitmap.Config config = bitmap.getConfig();

        // If the bitmap config is null, we assume RGB565
        if (config == null) {
            // RGB_565 counts as 2 bytes per pixel.
            return getBitmapSizeForConfig(bitmap, Bitmap.Config.RGB_565);
        }
        else
            return getBitmapSizeForConfig(bitmap, config);
    }

    public static int getBitmapSizeForConfig(Bitmap bitmap, Bitmap.Config config) {
        // Example: a 1080x1920 ARGB_8888 bitmap gives 1080 * 1920 * 4 = 8,294,400 bytes. The
        // product is an int, so it wraps past about 2 GB.
        return bitmap.getHeight() * bitmap.getWidth() * getBytesPerPixel(config);
    }

    /**
     * Gets bytes per pixel
     * @param config the bitmap config
     * @return the number of bytes per pixel
     */
    private static int getBytesPerPixel(Bitmap.Config config) {
        // Any config not listed below keeps this at 0, which makes the whole size 0.
        int bytesPerPixel = 0;

        switch (config) {
            case ALPHA_8:
                bytesPerPixel = 1;
                Log.d("Bitmap Helper", "ALPHA_8");
                break;
            case ARGB_4444:
                bytesPerPixel = 2;
                Log.d("Bitmap Helper", "ARGB_4444");
                break;
            case ARGB_8888:
                bytesPerPixel = 4;
                Log.d("Bitmap Helper", "ARGB");
                break;
            case RGB_565:
                bytesPerPixel = 2;
                Log.d("Bitmap Helper", "RGB_565");
                break;
        }

        return bytesPerPixel;
    }
}
