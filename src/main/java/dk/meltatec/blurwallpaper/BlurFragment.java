/*
 * Shows one slider that sets blur strength. When the view is built, the slider is seeded with the
 * host's current blur value, given a wavy vertical track and then made to report to this fragment.
 * Each later value change goes straight to the host's setBlur. The host is captured in onAttach,
 * which the fragment lifecycle runs before onCreateView, so the host is already set when the
 * settings are read here.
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

public class BlurFragment extends android.support.v4.app.Fragment implements SliderValueListener {

    private EffectListener host;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blur, container, false);
        CustomSlider slider = (CustomSlider) view.findViewById(R.id.slider);
        slider.setSliderEnabled(true);

        // Depends on host having been set in onAttach; a host that does not implement
        // EffectListener fails earlier, at the cast there.
        BlurSettings settings = host.getSettings();
        slider.setSliderValue(settings.getBlur());
        slider.setPath(createPath());
        // The listener is registered last, so the seeding and path calls above run before this
        // fragment is listening.
        slider.addListener(this);

        return view;
    }

    /**
     * Builds the track as a chain of ten cubic segments that swing left and right around x≈75
     * while climbing from y≈652 to y≈92. The path is then flipped upside down and moved so its
     * bounding box starts at (0,0).
     */
    private Path createPath() {
        Path path = new Path();
        path.moveTo(77.5176f, 652.4913f);
        path.cubicTo(77.5176f, 652.4913f, 84.3836f, 624.5532f, 74.2429f, 602.9543f);
        path.cubicTo(63.2491f, 579.5379f, 57.9187f, 563.5723f, 75.2424f, 545.4777f);
        path.cubicTo(92.5661f, 527.3833f, 110.556f, 508.2245f, 76.2418f, 484.8083f);
        path.cubicTo(41.9276f, 461.3919f, 33.932f, 458.1988f, 75.2424f, 430.525f);
        path.cubicTo(116.5527f, 402.8512f, 125.8809f, 393.2717f, 75.2424f, 373.0485f);
        path.cubicTo(24.6039f, 352.8253f, 16.2752f, 342.1816f, 75.2424f, 318.7653f);
        path.cubicTo(134.2096f, 295.3489f, 147.8687f, 274.0614f, 76.2418f, 258.0958f);
        path.cubicTo(4.615f, 242.1301f, 1.2835f, 229.3575f, 76.2418f, 207.0056f);
        path.cubicTo(151.2001f, 184.6537f, 160.5283f, 166.5592f, 76.2418f, 146.336f);
        path.cubicTo(8.0446f, 126.1129f, 16.0402f, 114.4047f, 76.2418f, 92.0528f);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Matrix matrix = new Matrix();
        // Scaling y by -1 around the bounds' centre gives y' = 2·centerY − y, which flips the path
        // in place without moving its box.
        matrix.postScale(1f, -1f, bounds.centerX(), bounds.centerY());
        path.transform(matrix);
        path.computeBounds(bounds, true);
        // Bounds are computed again after the flip, and every point is shifted by (−left, −top). A
        // path whose box started at (1.3, 92) would end up starting at (0, 0).
        path.offset(bounds.left * -1, bounds.top * -1);
        return path;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.host = (EffectListener) activity;
    }

    @Override
    public void onSliderValueChanged(float value) {
        // The slider value is passed on unchanged; this fragment keeps no copy of it.
        host.setBlur(value);
    }
}
