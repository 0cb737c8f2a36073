/*
 * Static bridge between Unity and the recorder. start stores the C# receiver name and frame rate
 * in static fields and launches CinematicConsentActivity, and stop sends ACTION_STOP to
 * CinematicRecorderService. The activity and service report back through onStarted and onStopped,
 * which forward to UnitySendMessage as OnRecStarted and OnRecStopped. Reports go only to the
 * receiver from the latest start, and onStopped clears it, so later messages are dropped with a
 * log warning.
 */
package com.valrilor.cinematic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.util.Log;

public final class CinematicRecorder {

    private static final String TAG = "CinematicRecorder";

    /** Last C# receiver object name, used to echo OnRecStarted/OnRecStopped back. */
    private static String sReceiverObjectName;
    /** Last valid FPS request from the Unity launch call. */
    private static int sRequestedFps = 30;

    private CinematicRecorder() {}

    static int getRequestedFps() {
        return sRequestedFps;
    }

    /**
     * Returns true whenever the projection system service can be obtained; a null activity gives
     * false.
     */
    public static boolean isAvailable(Activity activity) {
        // Device-level capability check: MediaProjectionManager must be available.
        if (activity == null) return false;
        MediaProjectionManager mpm =
            (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        return mpm != null;
    }

    /**
     * Launch the recorder. Triggers the system MediaProjection consent dialog,
     * then starts {@link CinematicRecorderService} with the user-approved
     * projection token. If the activity is missing, calls
     * {@code receiverObjectName.OnRecStarted(errorMessage)} immediately.
     */
    public static void start(Activity unityActivity, String receiverObjectName, int fps) {
        if (unityActivity == null) {
            unitySendOnStarted(receiverObjectName, "Unity activity unavailable.");
            return;
        }
        // Stored before the consent activity launches because every later report from the activity
        // or service reads this static field; an fps of 0 or below falls back to 30, so fps 0
        // gives 30.
        sReceiverObjectName = receiverObjectName;
        sRequestedFps = (fps > 0) ? fps : 30;

        Intent consent = new Intent(unityActivity, CinematicConsentActivity.class);
        consent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        consent.putExtra(CinematicConsentActivity.EXTRA_RECEIVER, receiverObjectName);
        unityActivity.startActivity(consent);
    }

    /**
     * Stop the active recording, if any.
     */
    public static void stop(Activity unityActivity) {
        if (unityActivity == null) {
            unitySendOnStopped(sReceiverObjectName, "err|Unity activity unavailable.");
            return;
        }
        Intent svc = new Intent(unityActivity, CinematicRecorderService.class);
        svc.setAction(CinematicRecorderService.ACTION_STOP);
        // Uses plain startService; if no recording is running, the service's handleStop still
        // reports an error status and stops itself.
        unityActivity.startService(svc);
    }

    // --- Internals ---------------------------------------------------------

    /* package */ static void onStarted(String errorOrEmpty) {
        unitySendOnStarted(sReceiverObjectName, errorOrEmpty == null ? "" : errorOrEmpty);
    }

    /* package */ static void onStopped(String status, String payload) {
        String receiver = sReceiverObjectName;
        sReceiverObjectName = null;
        unitySendOnStopped(receiver, (status == null ? "err" : status) + "|" + (payload == null ? "" : payload));
    }

    private static void unitySendOnStarted(String receiver, String errorOrEmpty) {
        if (receiver == null) {
            Log.w(TAG, "No Unity receiver registered for OnRecStarted");
            return;
        }
        com.unity3d.player.UnityPlayer.UnitySendMessage(
            receiver, "OnRecStarted", errorOrEmpty == null ? "" : errorOrEmpty);
    }

    private static void unitySendOnStopped(String receiver, String payload) {
        if (receiver == null) {
            Log.w(TAG, "No Unity receiver registered for OnRecStopped");
            return;
        }
        com.unity3d.player.UnityPlayer.UnitySendMessage(
            receiver, "OnRecStopped", payload == null ? "" : payload);
    }
}
