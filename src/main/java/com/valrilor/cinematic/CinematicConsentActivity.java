/*
 * Hosts the system screen-capture consent dialog. onCreate builds the consent Intent from
 * MediaProjectionManager and launches it for a result. onActivityResult then either reports a
 * failure through CinematicRecorder.onStarted or forwards the granted result code and data to
 * CinematicRecorderService as an ACTION_START Intent. The Activity finishes on every path once the
 * dialog returns, and success is reported later by the service rather than here.
 */
package com.valrilor.cinematic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionConfig;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;

/**
 * Single-purpose Activity that exists purely to host the system MediaProjection
 * consent dialog. Once the user grants, we hand the token off to
 * {@link CinematicRecorderService} and finish.
 */
public final class CinematicConsentActivity extends Activity {

    private static final String TAG = "CinematicConsent";
    /**
     * Request code that onActivityResult matches; a result with any other code just finishes the
     * Activity without reporting anything.
     */
    private static final int REQ_PROJECTION = 7741;

    /** Stash the Unity GameObject name on the launching Intent so onCreate can read it. */
    static final String EXTRA_RECEIVER = "receiverObjectName";

    private String mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mReceiver = getIntent().getStringExtra(EXTRA_RECEIVER);

        MediaProjectionManager mpm = (MediaProjectionManager)
            getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (mpm == null) {
            CinematicRecorder.onStarted("MediaProjection service unavailable.");
            finish();
            return;
        }

        Intent consent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Android 14+: ask for default-display capture explicitly.
            MediaProjectionConfig cfg = MediaProjectionConfig.createConfigForDefaultDisplay();
            consent = mpm.createScreenCaptureIntent(cfg);
        } else {
            consent = mpm.createScreenCaptureIntent();
        }
        startActivityForResult(consent, REQ_PROJECTION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQ_PROJECTION) { finish(); return; }

        // A cancelled dialog gives a non-OK result or null data, and both are reported as a denial
        // to the receiver name stored by CinematicRecorder.start.
        if (resultCode != Activity.RESULT_OK || data == null) {
            CinematicRecorder.onStarted("Recording permission denied.");
            finish();
            return;
        }

        Intent svc = new Intent(this, CinematicRecorderService.class);
        svc.setAction(CinematicRecorderService.ACTION_START);
        svc.putExtra(CinematicRecorderService.EXTRA_RESULT_CODE, resultCode);
        svc.putExtra(CinematicRecorderService.EXTRA_RESULT_DATA, data);
        // From API 26 the service is started through startForegroundService, which the service
        // must answer by calling startForeground, done first thing in its onStartCommand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(svc);
        } else {
            startService(svc);
        }
        finish();
    }
}
