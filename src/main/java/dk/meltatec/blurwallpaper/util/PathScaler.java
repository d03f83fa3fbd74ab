package dk.meltatec.blurwallpaper.util;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public class PathScaler {

    /**
     * Scales a path to fit a given width/height
     * @param path the path to scale
     * @param targetWidth the target width
     * @param targetHeight the target height
     * @return the path
     */
    public static Path scalePath(Path path, int targetWidth, int targetHeight) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);

        // Widths and heights should be positive so we don't mess up the results of the ratios
        float widthRatio = targetWidth / bounds.width();
        float heightRatio = targetHeight / bounds.height();

        // The smaller ratio keeps the aspect ratio and fits both sides. Example: 200x100 bounds
        // into 100x100 gives min(0.5, 1.0) = 0.5.
        float scaleFactor = Math.min(widthRatio, heightRatio);
        Matrix scaleMatrix = new Matrix();
        // Scaling is around (0, 0), so a path not starting at the origin also has its offset
        // scaled.
        scaleMatrix.setScale(scaleFactor, scaleFactor, 0, 0);

        path.transform(scaleMatrix);

        return path;
    }
}
