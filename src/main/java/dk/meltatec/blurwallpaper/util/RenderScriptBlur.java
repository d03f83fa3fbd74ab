package dk.meltatec.blurwallpaper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RSInvalidStateException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

/**
 * A helper class for blurring images with the RenderScript intrinsic blur.
 */
public class RenderScriptBlur {
    /**
     * The two allocations are kept between calls so the next blur or destroy() can free them. At
     * most one pair exists at a time.
     */
    private RenderScript renderScript;
    private ScriptIntrinsicBlur blurScript;
    private Allocation inputAllocation;
    private Allocation outputAllocation;

    public RenderScriptBlur(Context context) {
        renderScript = RenderScript.create(context);
        // U8_4 is four 8-bit channels per pixel, which matches ARGB_8888 bitmaps.
        blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
    }

    /**
     * Run the blur and store the result in a copy of the input bitmap
     * @param input the input bitmap
     * @param blurAmount the amount of blur to apply
     * @return the bitmap with the blur applied (output bitmap)
     */
    public Bitmap blur(Bitmap input, float blurAmount) {
        Bitmap output;

        if (input == null) {
            output = null;
        }
        else {
            output = input.copy(input.getConfig(), true);

            // A radius of 0 skips RenderScript and returns the unblurred copy. The intrinsic
            // accepts radii above 0 up to 25.
            if (blurAmount != 0) {
                if (inputAllocation != null) {
                    inputAllocation.destroy();
                }

                if (outputAllocation != null) {
                    // A failure to destroy the old output allocation is ignored so the new blur
                    // still runs.
                    try {
                        outputAllocation.destroy();
                    } catch (RSInvalidStateException e) {
                    }
                }

                inputAllocation = Allocation.createFromBitmap(renderScript, input);
                outputAllocation = Allocation.createFromBitmap(renderScript, output);
                runBlur(blurAmount, inputAllocation, outputAllocation);
                // The result is only in the allocation until it is copied back into the bitmap.
                outputAllocation.copyTo(output);
            }
        }

        return output;
    }

    /**
     * Run the blur script on the given allocations
     * @param blurFactor the blur factor to use
     * @param inputAllocation the input allocation
     * @param outputAllocation the output allocation
     */
    private void runBlur(float blurFactor, Allocation inputAllocation, Allocation outputAllocation) {
        blurScript.setRadius(blurFactor);
        blurScript.setInput(inputAllocation);
        blurScript.forEach(outputAllocation);
    }

    /**
     * The script and allocations are released before the RenderScript context they were created
     * from.
     */
    public void destroy() {
        blurScript.destroy();

        if (inputAllocation != null) {
            inputAllocation.destroy();
        }

        if (outputAllocation != null) {
            outputAllocation.destroy();
        }

        renderScript.destroy();
    }
}
