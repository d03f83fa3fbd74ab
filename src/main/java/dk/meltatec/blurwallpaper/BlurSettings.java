/*
 * Holds the three effect amounts as plain mutable floats with no clamping. MainActivity keeps one
 * instance, writes it from its slider setters and hands it to the saving task.
 */
package dk.meltatec.blurwallpaper;

/**
 * The effect values chosen with the sliders, each in [0, 1].
 */
public class BlurSettings {
    private float blur;
    private float dim;
    private float desaturation;

    public float getBlur() {
        return blur;
    }

    public void setBlur(float blur) {
        this.blur = blur;
    }

    public float getDim() {
        return dim;
    }

    public void setDim(float dim) {
        this.dim = dim;
    }

    public float getDesaturation() {
        return desaturation;
    }

    public void setDesaturation(float desaturation) {
        this.desaturation = desaturation;
    }
}
