/*
 * A text span that forces a given typeface onto the paint both when text is drawn and when it is
 * measured, so layout and rendering agree. If the paint's previous typeface had a bold or italic
 * style that the new typeface lacks, that style is simulated instead.
 */
package dk.meltatec.blurwallpaper.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    /**
     * A TypefaceSpan constructor which uses a String as parameter, but this information is ignored
     * @param ignore ignored
     * @param typeface the wanted typeface
     */
    public CustomTypefaceSpan(String ignore, Typeface typeface) {
        super(ignore);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    private static void applyTypeface(Paint paint, Typeface tf) {
        Typeface oldTf = paint.getTypeface();
        int oldStyle = oldTf == null ? 0 : oldTf.getStyle();

        // The bits set here are styles the old typeface had and the new one lacks. For example, an
        // old BOLD_ITALIC (3) with a new NORMAL (0) gives 3, so both fake bold and the italic skew
        // are applied.
        int fake = oldStyle & ~tf.getStyle();

        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }
}
