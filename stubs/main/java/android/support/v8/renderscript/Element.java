/*
 * Stand-in for the support library's RenderScript Element (see RenderScript): only U8_4, four
 * 8-bit channels a pixel, as in ARGB_8888 bitmaps.
 */
package android.support.v8.renderscript;

public class Element {

    public static Element U8_4(RenderScript renderScript) {
        return new Element();
    }
}
