/*
 * Receives the finished list of blurred keyframe bitmaps from the keyframe blur task.
 */
package dk.meltatec.blurwallpaper.a;

import android.graphics.Bitmap;

import java.util.List;

public interface BlurCallback {

    void onKeyframesReady(List<Bitmap> images);

}
