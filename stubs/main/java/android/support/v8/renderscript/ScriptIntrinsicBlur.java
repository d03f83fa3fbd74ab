/*
 * Stand-in for the support library's RenderScript Gaussian blur (see RenderScript). The blur is
 * done for real by com.jhlabs' GaussianFilter, a pass across and a pass down the pixels.
 * The pixels are premultiplied as they stand in memory, so each channel is blurred alike.
 */
package android.support.v8.renderscript;

import com.jhlabs.image.ConvolveFilter;
import com.jhlabs.image.GaussianFilter;

import java.awt.image.Kernel;

public class ScriptIntrinsicBlur {
    private float radius = 5f;
    private Allocation input;

    public static ScriptIntrinsicBlur create(RenderScript renderScript, Element element) {
        return new ScriptIntrinsicBlur();
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void forEach(Allocation output) {
        Kernel kernel = GaussianFilter.makeKernel(radius);
        int[] across = new int[input.pixels.length];
        GaussianFilter.convolveAndTranspose(kernel, input.pixels, across, input.width, input.height,
                true, false, false, ConvolveFilter.CLAMP_EDGES);
        GaussianFilter.convolveAndTranspose(kernel, across, output.pixels, input.height, input.width,
                true, false, false, ConvolveFilter.CLAMP_EDGES);
    }

    public void destroy() {
    }
}
