/*
 * Draws a slider whose track is an arbitrary Path. A thumb sits along the track at a distance
 * proportional to a value from 0 to 1, and a thicker colored overlay runs from the thumb to the
 * path's end. Setting a path requests layout; onMeasure scales the path into the measured size
 * less one enlarged thumb, and centerPath then centers it and rebuilds the PathMeasure that
 * drawing and hit-testing depend on. Touches go through a gesture detector: a tap animates the
 * value toward the tapped height, and a drag that begins on the thumb moves the value by the
 * vertical scroll distance. Every value change clamps, rebuilds the overlay, notifies listeners
 * and redraws.
 */
package dk.meltatec.blurwallpaper.slider;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import dk.meltatec.blurwallpaper.R;
import dk.meltatec.blurwallpaper.util.PathScaler;

import java.util.LinkedList;

public class CustomSlider extends View {

    protected Drawable thumb;
    protected Path path;
    private Paint trackPaint;
    private Paint overlayPaint;
    protected int width;
    protected int height;

    private GestureDetectorCompat gestureDetector;
    /**
     * Position along the path as a fraction of its length, kept in [0, 1] by setSliderValue; 0.5
     * puts the thumb halfway along the path.
     */
    private float sliderValue;

    private PathMeasure pathMeasure;
    private float pathLength;
    /**
     * Part of the path from the thumb to the end, rebuilt by updateSliderOverlay and created
     * lazily by getSliderOverlay.
     */
    private Path sliderOverlay;

    /**
     * Bounds of the centered path; its height is the scale valueAtY uses to turn pixels into a
     * value change.
     */
    private RectF pathBounds = new RectF();
    private LinkedList<SliderValueListener> listeners;
    private int thumbSize;
    /**
     * Size the thumb is drawn at right now, animated toward thumbSize or set to selectedThumbSize;
     * it starts at 0.
     */
    private int currentThumbWidth;
    private int selectedThumbSize;

    /**
     * The path is assigned after initialize, which does not read it; it is only scaled and
     * centered once the view is measured.
     */
    public CustomSlider(Context context, Path path) {
        super(context);
        initialize();
        this.path = path;
    }

    public CustomSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CustomSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public void setSliderEnabled(boolean enabled) {
    }

    private void notifyListeners() {
        for (SliderValueListener listener : listeners) {
            listener.onSliderValueChanged(sliderValue);
        }
    }

    public void addListener(SliderValueListener listener) {
        listeners.add(listener);
    }

    /**
     * Called by every constructor. Starts the thumb growing from width 0 to thumbSize, so it
     * appears animated on first display.
     */
    public void initialize() {
        thumbSize = getResources().getDimensionPixelSize(R.dimen.seek_bar_thumb);
        selectedThumbSize = getResources().getDimensionPixelSize(R.dimen.seek_bar_thumb_selected);
        touchAreaSize = getResources().getDimensionPixelSize(R.dimen.seek_bar_thumb_touch_area);

        animateThumbWidth(thumbSize);

        gestureDetector = new GestureDetectorCompat(getContext(), new SliderGestureListener());

        thumb = getContext().getResources().getDrawable(R.drawable.seekbar_thumb);

        listeners = new LinkedList<SliderValueListener>();
        initPaints();
    }

    private void initPaints() {
        int thickness = getResources().getDimensionPixelSize(R.dimen.seek_bar_thickness);
        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(thickness);
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);

        overlayPaint = new Paint();
        overlayPaint.setStyle(Paint.Style.STROKE);
        // The overlay stroke is 1.2 times the track thickness (10 px gives 12), so it covers the
        // track beneath it.
        overlayPaint.setStrokeWidth((int) (thickness * 1.2));
        overlayPaint.setAntiAlias(true);
        int color = getResources().getColor(R.color.thumb);
        overlayPaint.setColor(color);
        overlayPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Animates currentThumbWidth from its present value to the target, invalidating on each frame
     * so onDraw picks up the new size.
     */
    private void animateThumbWidth(int to) {
        ValueAnimator animator = ValueAnimator.ofInt(currentThumbWidth, to);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Integer value = (Integer) valueAnimator.getAnimatedValue();
                setCurrentThumbWidth(value);
                invalidate();
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    private void setCurrentThumbWidth(int width) {
        currentThumbWidth = width;
    }

    /**
     * Sets the path for the slider.
     *
     * @param path Path to draw for slider.
     */
    public void setPath(Path path) {
        // The given Path object itself is passed to PathScaler and moved in place by centerPath;
        // requestLayout makes onMeasure do both.
        this.path = path;
        requestLayout();
    }

    /**
     * Moves the path so its bounds sit centered in width by height: first its top-left corner goes
     * to the origin, then it shifts by half the spare room. With width 500 and bounds 400 wide,
     * the path's left edge ends at 50.
     */
    private void centerPath() {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        float widthDiff = width - bounds.width();
        float heightDiff = height - bounds.height();
        path.offset(-bounds.left, -bounds.top);
        path.offset(widthDiff / 2f, heightDiff / 2f);
        // The measure built in onMeasure describes the path before it was moved, so it is rebuilt
        // here for thumb positions to match the drawn track.
        updateMeasure();
    }

    private void updateMeasure() {
        pathMeasure = new PathMeasure(path, false);
        pathLength = pathMeasure.getLength();
        path.computeBounds(pathBounds, true);

        updateSliderOverlay();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector runs first so taps and scrolls are seen; a lift or cancel then always
        // shrinks the thumb back to thumbSize after a drag enlarged it, and counts as handled.
        boolean handled = gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            animateThumbWidth(thumbSize);
            invalidate();
            handled = true;
        }

        if (!handled) {
            handled = super.onTouchEvent(event);
        }
        return handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn in order track, overlay, thumb, so the thumb sits on top. This needs a path that
        // has been measured, since getThumbPoint reads pathMeasure.
        canvas.drawPath(path, trackPaint);
        canvas.drawPath(getSliderOverlay(), overlayPaint);

        Rect thumbRect = getThumbRect(currentThumbWidth);

        thumb.setBounds(thumbRect);
        thumb.draw(canvas);
        super.onDraw(canvas);
    }

    private Rect getThumbRect(int targetWidth) {
        Point point = getThumbPoint();
        // A square of targetWidth centered on the thumb point; with point (100, 60) and width 40
        // it spans (80, 40) to (120, 80).
        Rect rect = new Rect(0, 0, targetWidth, targetWidth);
        rect.offset(point.x - targetWidth / 2, point.y - targetWidth / 2);
        return rect;
    }

    public Point getThumbPoint() {
        float[] point = new float[2];
        float travelled = getPathDistanceTravelled();
        // Value 0 maps to the path's start and 1 to its end; the position is truncated to whole
        // pixels.
        pathMeasure.getPosTan(travelled, point, null);
        return new Point((int) point[0], (int) point[1]);
    }

    private float getPathDistanceTravelled() {
        return sliderValue * pathLength;
    }

    public Path getSliderOverlay() {
        // Created empty on first use, so onDraw can draw it before any overlay has been computed.
        if (sliderOverlay == null) {
            sliderOverlay = new Path();
        }
        return sliderOverlay;
    }

    public void updateSliderOverlay() {
        // Skipped until a measure exists; the segment runs from the thumb's distance to the path's
        // end, so value 0 covers the whole path and value 1 leaves no length.
        if (pathMeasure != null) {
            float value = getPathDistanceTravelled();
            sliderOverlay = getSliderOverlay();
            sliderOverlay.reset();
            pathMeasure.getSegment(value, pathLength, sliderOverlay, true);

            // Appends a zero-length line to the extracted segment
            sliderOverlay.rLineTo(0, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // These locals shadow the fields; the fields are only set once a path is present.
        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(500, widthSize);
        } else {
            //Be whatever you want
            width = 500;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(500, heightSize);
        } else {
            //Be whatever you want
            height = 500;
        }

        // A thumb's worth of room is taken off before scaling, so the enlarged thumb centered on
        // either end of the path stays inside the view. Unless the spec is exact, the view shrinks
        // to the scaled bounds plus that margin; bounds of 300 by 40 with a 30 px thumb give 330
        // by 70.
        if (path != null) {
            int w = width - selectedThumbSize;
            int h = height - selectedThumbSize;
            PathScaler.scalePath(path, w, h);
            this.pathMeasure = new PathMeasure(path, false);
            this.pathLength = pathMeasure.getLength();

            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            if (heightMode == MeasureSpec.EXACTLY) {
                this.height = height;
            } else {
                this.height = (int) (bounds.height() + selectedThumbSize);
            }
            if (widthMode == MeasureSpec.EXACTLY) {
                this.width = width;
            } else {
                this.width = (int) (bounds.width() + selectedThumbSize);
            }
            setMeasuredDimension(this.width, this.height);
            // Centering uses the final this.width and this.height, so with exact specs any spare
            // room is split evenly on both sides.
            centerPath();
        }
    }

    /**
     * Converts a vertical pixel distance into a value change, scaled by the path's height with the
     * sign flipped: with a 400 px tall path, y = -40 gives 0.1.
     */
    private float valueAtY(float y) {
        float height = pathBounds.height();
        float ratio = -1f / height;
        return ratio * y;
    }

    public float getSliderValue() {
        return sliderValue;
    }

    public void setSliderValue(float value) {
        // Clamped to [0, 1]: 1.3 becomes 1 and -0.2 becomes 0. Listeners are told on every call,
        // including each animation frame and scroll step, even when the value did not change.
        this.sliderValue = Math.min(Math.max(value, 0), 1);
        updateSliderOverlay();
        notifyListeners();
        invalidate();
    }

    private int touchAreaSize;

    class SliderGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * True while the current gesture began inside the thumb's touch area; decided once per
         * down point.
         */
        private boolean dragging;
        /**
         * Down point of the last gesture that dragged the thumb, used to tell a new gesture from
         * further scrolls of the same one.
         */
        private PointF lastPoint;

        /**
         * Takes every down event, so the rest of the gesture comes to this view too.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            float y = e.getY();
            // Maps the tap height to (y - selectedThumbSize) / path height, so with a 400 px path
            // and a 40 px thumb a tap at y = 240 gives 0.5; out-of-range results are clamped by
            // setSliderValue.
            float value = valueAtY(-y + selectedThumbSize);
            animateToValue(value);
            return true;
        }

        private void animateToValue(final float value) {
            // Animates from the current value, and each frame goes through setSliderValue, so
            // listeners hear every intermediate value.
            final ValueAnimator animator = ValueAnimator.ofFloat(sliderValue, value);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Float v = (Float) valueAnimator.getAnimatedValue();
                    setSliderValue(v);
                }
            });
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The down event decides whether this gesture started on the thumb
            PointF point = getEventPoint(e1);
            boolean eventHandled = false;
            boolean differentEvent = !point.equals(lastPoint);
            float x = e1.getX();
            float y = e1.getY();
            // The down point is hit-tested against a touchAreaSize square around the thumb only
            // when it changes; later scrolls of the same drag reuse the result even after the
            // thumb has moved away from that point.
            if (differentEvent) {
                Rect rect = getThumbRect(touchAreaSize);
                dragging = rect.contains((int) x, (int) y);
            }
            if (dragging) {
                eventHandled = true;
                // Enlarged at once, without animation; onTouchEvent animates it back down on lift.
                setCurrentThumbWidth(selectedThumbSize);
                // distanceY is the previous Y minus the current Y, so moving the finger down 40 px
                // on a 400 px path adds 0.1.
                float value = valueAtY(distanceY);
                setSliderValue(value + sliderValue);
                lastPoint = point;
            }
            return eventHandled;
        }

        private PointF getEventPoint(MotionEvent e) {
            return new PointF(e.getX(), e.getY());
        }
    }
}
