/*
 * Contract a host activity fulfils so effect fragments can read settings and push values.
 */
package dk.meltatec.blurwallpaper;

public interface EffectListener {
    void setDim(float dim);

    BlurSettings getSettings();

    void setSaturation(float saturation);

    void setBlur(float blur);
}
