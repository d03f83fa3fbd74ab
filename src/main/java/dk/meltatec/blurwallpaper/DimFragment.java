/*
 * Shows one arc-shaped slider for dim strength and an indicator image whose level moves opposite
 * to the value. The host's current dim seeds the slider and is also passed once through
 * onSliderValueChanged before the listener is registered, so the indicator matches the stored
 * value from the start.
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
import android.widget.ImageView;

import dk.meltatec.blurwallpaper.slider.CustomSlider;
import dk.meltatec.blurwallpaper.slider.SliderValueListener;

public class DimFragment extends android.support.v4.app.Fragment implements SliderValueListener {

    protected ImageView indicator;
    private EffectListener host;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dim, container, false);
        CustomSlider slider = (CustomSlider) view.findViewById(R.id.slider);

        this.indicator = (ImageView) view.findViewById(R.id.indicator);
        // This starting level is replaced at once by the onSliderValueChanged call below.
        this.indicator.setImageLevel(99);

        BlurSettings settings = host.getSettings();
        float dim = settings.getDim();
        slider.setSliderValue(dim);

        // Besides setting the indicator, this also calls host.setDim with the value just read from
        // the host.
        this.onSliderValueChanged(dim);

        slider.setSliderEnabled(true);
        slider.setPath(createArcPath());
        slider.addListener(this);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.host = (EffectListener) activity;
    }

    @Override
    public void onSliderValueChanged(float value) {
        host.setDim(value);
        // Level is (1 − value) × 99, cut down to an int: value 0 gives 99, 0.5 gives 49 and 1
        // gives 0.
        this.indicator.setImageLevel((int) ((1f - value) * 99f));
    }

    /**
     * Android arc angles run clockwise from 3 o'clock, so 90° to 270° is the left half of a
     * 1000×1000 circle, going from bottom (500,1000) to top (500,0). Flipping y about the centre,
     * y=500, makes it run from top to bottom.
     */
    private Path createArcPath() {
        Path path = new Path();
        RectF arc = new RectF(0, 0f, 1000, 1000);
        path.addArc(arc, 90, 180);

        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Matrix matrix = new Matrix();
        matrix.postScale(1f, -1f, bounds.centerX(), bounds.centerY());
        path.transform(matrix);
        return path;
    }
}
