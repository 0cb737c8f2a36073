package com.priterex.essentialkit.utilities;

import android.os.Handler;
import android.os.Looper;

public class ApplicationUtil {

    /** Runs the runnable on the main thread after the given delay in milliseconds. */
    public static void fireAfterDelay(Runnable runnable, int delayInMilliseconds) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayInMilliseconds);
    }
}
