/*
 * Reports memory use. It logs native heap and Java runtime figures in megabytes, and exposes raw
 * runtime byte counts together with a bytes-to-megabytes conversion.
 */
package dk.meltatec.blurwallpaper.util;

import android.os.Debug;
import android.util.Log;

import java.text.DecimalFormat;

public class MemoryHelper {

    public static void logMemoryUsage() {
        // The native heap figures in megabytes, for the log.
        double nativeHeapSize = bytesToMegabytes(Debug.getNativeHeapAllocatedSize());
        double nativeHeapSizeTotal = bytesToMegabytes(Debug.getNativeHeapSize());
        double nativeHeapSizeFree = bytesToMegabytes(Debug.getNativeHeapFreeSize());

        DecimalFormat mbFormat = new DecimalFormat();
        mbFormat.setMaximumFractionDigits(2);
        mbFormat.setMinimumFractionDigits(2);

        Log.d("MemoryHelper", "debug. =================================");
        Log.d("MemoryHelper", "debug.heap native: allocated " + mbFormat.format(nativeHeapSize) + "MB of " + mbFormat.format(nativeHeapSizeTotal) + "MB (" + mbFormat.format(nativeHeapSizeFree) + "MB free)");
        // The runtime figures are divided as longs before formatting, so they are whole megabytes
        // shown with ".00". The native figures above keep their fractions.
        Log.d("MemoryHelper", "debug.memory: allocated: " + mbFormat.format((double) (Runtime.getRuntime().totalMemory() / 1048576L)) + "MB of " + mbFormat.format((double) (Runtime.getRuntime().maxMemory() / 1048576L)) + "MB (" + mbFormat.format((double) (Runtime.getRuntime().freeMemory() / 1048576L)) + "MB free)");
    }

    public static long getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    public static long getTotalMemory() {
        return Runtime.getRuntime().totalMemory();
    }

    public static long getUsedMemory() {
        // Used memory is the heap currently claimed from the system minus its free part, not a
        // share of the maximum.
        return getTotalMemory() - Runtime.getRuntime().freeMemory();
    }

    public static double bytesToMegabytes(double bytesValue) {
        // For example, 3145728 bytes gives 3.0.
        return bytesValue / (1024.0 * 1024.0);
    }
}
