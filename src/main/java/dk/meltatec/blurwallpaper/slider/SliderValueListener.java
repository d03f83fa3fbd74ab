/*
 * Receives each new slider value, clamped to between 0 and 1.
 */
package dk.meltatec.blurwallpaper.slider;

public interface SliderValueListener {
    void onSliderValueChanged(float value);
}
