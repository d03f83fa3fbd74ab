/*
 * Blurs bitmaps through a RenderScriptBlur helper whose radius per pass is capped at 25.
 * blurBitmap stacks several capped passes, while scaleAndBlurBitmap downscales first and runs one
 * capped pass. The helper is built from the application context at construction and must be freed
 * with release() once blurring is finished.
 */
package dk.meltatec.blurwallpaper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import dk.meltatec.blurwallpaper.MainApplication;

public class ImageBlurrer {
    protected final Context context;
    protected final RenderScriptBlur blurHelper;

    public ImageBlurrer() {
        this.context = MainApplication.getAppContext();
        this.blurHelper = new RenderScriptBlur(context);
    }

    /**
     * Blur the bitmap image, use scaling if necessary
     * @param input the original bitmap
     * @param blurValue the blur value to use as a percentage
     * @return the modified bitmap
     */
    public Bitmap blurBitmap(Bitmap input, float blurValue) {
        int ceiling = 25;

        int blurFactorPercentage = 120;
        // blurValue is scaled by 120. For example, 0.5 gives 60, which is above the cap of 25.
        int blurFactor = Math.round(blurValue * blurFactorPercentage);

        Log.d("ExtendedImageBlurrer", "blur bitmap method called with blur value: " + blurFactor);

        if (blurFactor <= ceiling) {
            return blurHelper.blur(input, blurFactor);
        }
        else {
            Bitmap bitmapToReturn = input;
            // Above the cap, the factor is stretched by 1.7 and split into passes. For example, 60
            // becomes 102, which runs four passes of 25 and then one pass of 2.
            int adjustedBlurFactor = (int)(blurFactor * 1.7);

            // example: 25 + 25 + 20 = 70
            while (adjustedBlurFactor > 0) {
                if (adjustedBlurFactor < ceiling) {
                    bitmapToReturn = blurHelper.blur(bitmapToReturn, adjustedBlurFactor);
                    break;
                }

                bitmapToReturn = blurHelper.blur(bitmapToReturn, ceiling);
                adjustedBlurFactor -= ceiling;
            }

            return bitmapToReturn;
        }
    }

    public Bitmap scaleAndBlurBitmap(Bitmap input, float blurValue) {

        if (input == null || input.getHeight() <= 0 || input.getWidth() <= 0) {
            return null;
        }

        int ceiling = 25;
        int blurFactorPercentage = 100;
        int blurFactor = Math.round(blurValue * blurFactorPercentage);

        if (blurFactor <= ceiling) {
            return blurHelper.blur(input, blurFactor);
        }
        else {
            // The image is shrunk so that one pass at the cap approximates the larger blur. For
            // example, blurValue 0.5 gives 50 and a scale of 0.5, so a 1000x2000 input becomes
            // 500x1000. The result is smaller than the input.
            float scaleFactor = (float) ceiling / blurFactor;

            int scaledHeight = (int)(input.getHeight() * scaleFactor);
            int scaledWidth = (int)(input.getWidth() * scaleFactor);

            // A large factor on a small image can truncate a side to 0, which createScaledBitmap
            // rejects, so null is returned instead.
            if (scaledHeight <= 0 || scaledWidth <= 0) {
                Log.d("ExtendedImageBlurrer", "Something went wrong when scaling width/height: " + scaledWidth + "/" + scaledHeight);
                return null;
            }

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(input, scaledWidth, scaledHeight, true);
            return blurHelper.blur(scaledBitmap, ceiling);
        }
    }

    /**
     * This frees the RenderScript resources, after which this blurrer cannot blur any more.
     */
    public void release() {
        blurHelper.destroy();
    }
}
