/*
 * Stand-in for the support library's RenderScript Allocation (see RenderScript): the pixels of an
 * ARGB_8888 bitmap, as they stand in its memory, four 8-bit channels an int.
 */
package android.support.v8.renderscript;

import android.graphics.Bitmap;

import java.nio.IntBuffer;

public class Allocation {
    final int width;
    final int height;
    int[] pixels;

    private Allocation(Bitmap bitmap) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        pixels = new int[width * height];
        bitmap.copyPixelsToBuffer(IntBuffer.wrap(pixels));
    }

    public static Allocation createFromBitmap(RenderScript renderScript, Bitmap bitmap) {
        return new Allocation(bitmap);
    }

    public void copyTo(Bitmap bitmap) {
        bitmap.copyPixelsFromBuffer(IntBuffer.wrap(pixels));
    }

    public void destroy() {
        pixels = null;
    }
}
