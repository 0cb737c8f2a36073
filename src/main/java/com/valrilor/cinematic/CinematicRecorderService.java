/*
 * Turns a granted projection token into an MP4 screen recording. onStartCommand enters the
 * foreground, then handleStart builds a MediaProjection, a MediaRecorder sized from the display
 * and camcorder profile, and a VirtualDisplay drawing into the recorder's surface, starting the
 * recorder 800 ms later on the main looper. handleStop, reached by ACTION_STOP or the projection's
 * onStop callback, stops the recorder, reports through CinematicRecorder.onStopped and tears down
 * with cleanup. The shared mStopping flag lets each instance report at most one stop and keeps a
 * stopped session from starting.
 */
package com.valrilor.cinematic;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Foreground service that owns the MediaProjection + MediaRecorder lifetime.
 * Started by {@link CinematicConsentActivity} after a successful consent flow;
 * stopped via {@link #ACTION_STOP} or when the projection ends.
 *
 * Recording quality inherits from the device's {@link
 * android.media.CamcorderProfile#QUALITY_HIGH} profile, and the capture size is
 * scaled down to fit that profile's largest dimension.
 */
public final class CinematicRecorderService extends Service {

    private static final String TAG = "CinematicRecSvc";
    public static final String ACTION_START = "com.valrilor.cinematic.START";
    public static final String ACTION_STOP  = "com.valrilor.cinematic.STOP";
    public static final String EXTRA_RESULT_CODE = "resultCode";
    public static final String EXTRA_RESULT_DATA = "resultData";

    private static final int NOTIFICATION_ID = 7742;
    private static final String CHANNEL_ID   = "cinematic_recording";

    private MediaProjection mProjection;
    private VirtualDisplay  mVirtualDisplay;
    private MediaRecorder   mRecorder;
    private String          mOutputPath;
    /**
     * Set once a stop or failure begins and never reset, so a repeated handleStop and a pending
     * delayed start both become no-ops; it is volatile since the delayed Runnable and the
     * projection callback read it.
     */
    private volatile boolean mStopping;
    /**
     * True only between a successful delayed mRecorder.start and cleanup; handleStop calls stop
     * and reports success only when it is set.
     */
    private boolean         mRecorderStarted;

    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null Intent is ignored, and START_NOT_STICKY keeps the system from restarting the
        // service after it is killed.
        if (intent == null) return START_NOT_STICKY;
        String action = intent.getAction();
        if (ACTION_START.equals(action)) {
            // Foreground comes before handleStart, because startForegroundService demands
            // startForeground promptly and recent Android versions require a media-projection
            // foreground service before getMediaProjection.
            startForegroundCompat();
            handleStart(intent);
        } else if (ACTION_STOP.equals(action)) {
            handleStop();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        cleanup();
        super.onDestroy();
    }

    // --- Lifecycle helpers -------------------------------------------------

    private void startForegroundCompat() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists is a no-op, so this can run on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm != null) {
            NotificationChannel ch = new NotificationChannel(
                CHANNEL_ID, "Cinematic recording", NotificationManager.IMPORTANCE_LOW);
            ch.setShowBadge(false);
            nm.createNotificationChannel(ch);
        }
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            b = new Notification.Builder(this, CHANNEL_ID);
        } else {
            b = new Notification.Builder(this);
        }
        Notification n = b
            .setContentTitle("Recording cinematic")
            .setContentText("Tap Stop in the app to finish.")
            .setSmallIcon(android.R.drawable.ic_menu_camera)
            .setOngoing(true)
            .build();
        // From API 29 the foreground type must declare media projection to match the capture this
        // service performs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, n,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, n);
        }
    }

    private void handleStart(Intent intent) {
        int resultCode = intent.getIntExtra(EXTRA_RESULT_CODE, 0);
        Intent resultData = intent.getParcelableExtra(EXTRA_RESULT_DATA);
        if (resultData == null) {
            CinematicRecorder.onStarted("Missing projection token.");
            stopForeground(true);
            stopSelf();
            return;
        }

        MediaProjectionManager mpm = (MediaProjectionManager)
            getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        mProjection = mpm.getMediaProjection(resultCode, resultData);
        if (mProjection == null) {
            CinematicRecorder.onStarted("Failed to obtain MediaProjection.");
            stopForeground(true);
            stopSelf();
            return;
        }

        // Stop recording when the projection ends.
        mProjection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                handleStop();
            }
        }, null);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Clearing the low bit makes both sizes even, so 1081 becomes 1080, since video encoders
        // commonly need even dimensions.
        int w = dm.widthPixels  & ~1;
        int h = dm.heightPixels & ~1;

        // Use the device's high-quality camcorder profile as the encoding baseline.
        CamcorderProfile profile = null;
        try {
            if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_HIGH)) {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
            }
        } catch (Exception e) {
            Log.w(TAG, "CamcorderProfile.get failed, falling back to defaults: " + e.getMessage());
        }

        if (profile != null) {
            // The longer screen side is shrunk to the profile's longer side while keeping the
            // aspect ratio: a 1440x3200 screen with a 1920x1080 profile gives scale 0.6 and
            // 864x1920, and screens no larger than the profile are left as they are.
            int profileMax = Math.max(profile.videoFrameWidth, profile.videoFrameHeight);
            int screenMax = Math.max(w, h);
            if (screenMax > profileMax) {
                float scale = (float) profileMax / screenMax;
                w = Math.round(w * scale) & ~1;
                h = Math.round(h * scale) & ~1;
            }
        }

        File moviesDir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        // Falls back to internal app storage when external app storage is unavailable.
        if (moviesDir == null) moviesDir = getFilesDir();
        if (!moviesDir.exists()) moviesDir.mkdirs();

        // Locale.US keeps the timestamp in ASCII digits whatever the device locale.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        String ts = fmt.format(new Date());
        mOutputPath = new File(moviesDir, "cinematic_" + ts + ".mp4").getAbsolutePath();

        try {
            mRecorder = new MediaRecorder();
            // MediaRecorder needs this order: source, then output format, then encoder and video
            // settings, then output file and prepare, and its surface is only valid after prepare.
            mRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            int videoCodec = (profile != null) ? profile.videoCodec : MediaRecorder.VideoEncoder.H264;
            int baseBitRate = (profile != null) ? profile.videoBitRate : 8_000_000;
            int baseFrameRate = (profile != null) ? profile.videoFrameRate : 30;
            int requestedFps = CinematicRecorder.getRequestedFps();
            // The request is capped at the profile's rate, so 60 against a 30 fps profile records
            // at 30. The bitrate scales by the same ratio, so 24 fps against 30 fps at 17,000,000
            // bps gives 13,600,000 bps.
            int effectiveFps = Math.min(requestedFps > 0 ? requestedFps : 30, baseFrameRate);
            mRecorder.setVideoEncoder(videoCodec);
            mRecorder.setVideoSize(w, h);
            mRecorder.setVideoFrameRate(effectiveFps);
            // Scale the bitrate with the effective frame rate.
            int effectiveBitRate = (int) (baseBitRate * ((double) effectiveFps / baseFrameRate));
            mRecorder.setVideoEncodingBitRate(effectiveBitRate);
            mRecorder.setOutputFile(mOutputPath);
            mRecorder.prepare();

            // Mirrors the screen at the scaled w by h into the recorder's input surface, so frames
            // reach the encoder only after this call.
            mVirtualDisplay = mProjection.createVirtualDisplay(
                "CinematicRecorderDisplay",
                w, h, dm.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mRecorder.getSurface(), null, null);

            // Start the recorder after a short delay once the virtual display is set up.
            final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    // A stop inside the 800 ms leaves mStopping set and mRecorder null after
                    // cleanup, so the recorder never starts and handleStop has already reported
                    // the missing file.
                    if (mStopping || mRecorder == null) return;
                    try {
                        mRecorder.start();
                        mRecorderStarted = true;
                        CinematicRecorder.onStarted("");
                    } catch (Exception e) {
                        Log.e(TAG, "delayed mRecorder.start failed", e);
                        CinematicRecorder.onStarted("Failed to start recorder: " + e.getMessage());
                        // The projection's onStop, fired by cleanup, then reports no stop.
                        mStopping = true;
                        cleanup();
                        stopForeground(true);
                        stopSelf();
                    }
                }
            }, 800);
        } catch (Exception e) {
            Log.e(TAG, "handleStart failed", e);
            CinematicRecorder.onStarted("Failed to start recorder: " + e.getMessage());
            // Set before cleanup so that the handleStop triggered by the projection's onStop
            // ignores this session instead of reporting a stop after the start error.
            mStopping = true;
            cleanup();
            stopForeground(true);
            stopSelf();
        }
    }

    private void handleStop() {
        if (mStopping) return;
        mStopping = true;
        try {
            // The started flag guards stop, since MediaRecorder.stop on a recorder that never
            // started throws.
            if (mRecorder != null && mRecorderStarted) {
                try {
                    mRecorder.stop();
                } catch (Exception e) {
                    // A failed stop leaves no playable file, so it is reported as an error below.
                    Log.w(TAG, "MediaRecorder.stop threw: " + e.getMessage());
                    throw e;
                }
            }
            // Success needs a recorder that started and stopped, and its output file.
            if (mRecorderStarted && mOutputPath != null && new File(mOutputPath).exists()) {
                CinematicRecorder.onStopped("ok", mOutputPath);
            } else {
                CinematicRecorder.onStopped("err", "Output file missing.");
            }
        } catch (Exception e) {
            Log.e(TAG, "handleStop failed", e);
            CinematicRecorder.onStopped("err", e.getMessage());
        } finally {
            // Runs on every outcome; cleanup nulls the fields, so the onDestroy call that follows
            // stopSelf finds nothing left to release.
            cleanup();
            stopForeground(true);
            stopSelf();
        }
    }

    private void cleanup() {
        // Releases the virtual display first so nothing draws into the recorder surface, then the
        // recorder, then the projection, whose stop fires the onStop callback that handleStop
        // ignores once mStopping is set.
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (mRecorder != null) {
            // reset returns the recorder to its idle state before release frees it.
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
        }
        if (mProjection != null) {
            mProjection.stop();
            mProjection = null;
        }
        mRecorderStarted = false;
    }
}
