/*
 * Shows three sliders that all control one desaturation value: a curve on the left, a straight
 * line in the middle and a mirrored curve on the right. Each slider is seeded with the host's
 * current desaturation and reports to this fragment. The fragment copies each new value to the
 * other two sliders and sends it to the host's setSaturation. The middle line's length comes from
 * the left curve's bounds, so all three tracks have the same height.
 */
package dk.meltatec.blurwallpaper;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dk.meltatec.blurwallpaper.slider.CustomSlider;
import dk.meltatec.blurwallpaper.slider.SliderValueListener;

public class DesaturateFragment extends android.support.v4.app.Fragment implements SliderValueListener {

    protected CustomSlider firstSlider;
    protected CustomSlider secondSlider;
    protected CustomSlider thirdSlider;
    private EffectListener host;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_desaturate, container, false);
        this.firstSlider = (CustomSlider) view.findViewById(R.id.slider1);
        this.secondSlider = (CustomSlider) view.findViewById(R.id.slider2);
        this.thirdSlider = (CustomSlider) view.findViewById(R.id.slider3);

        BlurSettings settings = host.getSettings();
        float value = settings.getDesaturation();
        this.firstSlider.setSliderValue(value);
        this.secondSlider.setSliderValue(value);
        this.thirdSlider.setSliderValue(value);

        // The right curve is the left one mirrored, so the two outer sliders form a symmetric
        // pair.
        Path leftPath = createCurvePath(false);
        this.firstSlider.setPath(leftPath);

        Path rightPath = createCurvePath(true);
        this.thirdSlider.setPath(rightPath);

        RectF bounds = new RectF();
        leftPath.computeBounds(bounds, true);

        // The left curve runs from y 408.9489 to y 4.9994, and its control point lies between
        // them, so the height is about 403.95. The line gets that same length.
        Path middlePath = createLinePath(bounds.height());
        this.secondSlider.setPath(middlePath);

        this.firstSlider.addListener(this);
        this.secondSlider.addListener(this);
        this.thirdSlider.addListener(this);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.host = (EffectListener) activity;
    }

    @Override
    public void onSliderValueChanged(float value) {
        // Only sliders whose value differs are updated, so the slider that fired is not set again.
        if (firstSlider.getSliderValue() != value) {
            firstSlider.setSliderValue(value);
        }
        if (secondSlider.getSliderValue() != value) {
            secondSlider.setSliderValue(value);
        }
        if (thirdSlider.getSliderValue() != value) {
            thirdSlider.setSliderValue(value);
        }
        // The shared value reaches the host unchanged through setSaturation.
        host.setSaturation(value);
    }

    /**
     * Builds a quadratic curve from (4.9993, 408.9489) to (160.9799, 4.9994) and flips it
     * vertically about its own centre. With mirror, x is flipped too, giving the left-right mirror
     * image. Unlike the blur track, the result is not moved to the origin.
     */
    private Path createCurvePath(boolean mirror) {
        Path path = new Path();
        path.moveTo(4.9993f, 408.9489f);
        path.quadTo(160.9799f, 390.9512f, 160.9799f, 4.9994f);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);

        Matrix matrix = new Matrix();
        if (mirror) {
            matrix.postScale(-1f, -1f, bounds.centerX(), bounds.centerY());
        } else {
            matrix.postScale(1f, -1f, bounds.centerX(), bounds.centerY());
        }
        path.transform(matrix);
        return path;
    }

    private Path createLinePath(float height) {
        Path path = new Path();
        // A new Path starts at (0,0), so this is a vertical segment going down from the origin by
        // the given height.
        path.lineTo(0f, height);
        return path;
    }
}
