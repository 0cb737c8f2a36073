/*
 * Under Robolectric, drives CinematicRecorder from the consent screen through
 * CinematicRecorderService to the MediaRecorder it configures, checking foreground start, video
 * size and frame rate, the delayed start, stop handling and the messages sent back, which appear
 * as UnityPlayer log lines of the form Object.Method(argument). A Token binder is put in the
 * consent result as the projection token; the service reaches it by binder transactions, and end()
 * lets a test fire the projection's stop callback. Each scenario goes consent, service start, then
 * an 800 ms main looper idle, after which recording has begun.
 */
package com.valrilor.cinematic

import android.app.Activity
import android.content.Intent
import android.content.pm.ServiceInfo
import android.hardware.Camera
import android.hardware.display.DisplayManager
import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.media.projection.IMediaProjectionCallback
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowCamcorderProfile
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.util.concurrent.TimeUnit.MILLISECONDS

/** The projection token as the system hands it over: it records stop and can end the projection. */
private class Token : Binder() {
    var callback: IBinder? = null
    var stopped = false
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        // Transactions must carry the projection interface descriptor; code 1 hands over a
        // callback binder, kept for end(), and code 2 marks the token stopped.
        data.enforceInterface("android.media.projection.IMediaProjection")
        if (code == 1) callback = data.readStrongBinder()
        if (code == 2) stopped = true
        return true
    }
    /**
     * Calls onStop on the stored callback, as happens when a projection ends from the system side.
     */
    fun end() = IMediaProjectionCallback.Stub.asInterface(callback).onStop()
}

@RunWith(RobolectricTestRunner::class)
class CinematicRecorderTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val token = Token()
    private fun unity() = ShadowLog.getLogsForTag("UnityPlayer").map { it.msg }

    /** Runs the consent screen with the given answer; gives the service intent it starts, if any. */
    private fun consent(resultCode: Int): Intent? {
        CinematicRecorder.start(activity, "Recorder", 24)
        // The consent activity is built from the intent that start() fired.
        val screen = Robolectric.buildActivity(CinematicConsentActivity::class.java,
            shadowOf(activity).nextStartedActivity).setup().get()
        val data = Intent().putExtras(Bundle().apply { putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token) })
        // The result answers the activity the consent screen started for result, carrying the
        // token binder under the projection extra.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, resultCode, data)
        assertTrue(screen.isFinishing)
        // Null when consent was refused, since then no service is started.
        return shadowOf(screen).nextStartedService
    }

    private fun record(): ServiceController<CinematicRecorderService> =
        Robolectric.buildService(CinematicRecorderService::class.java, consent(Activity.RESULT_OK)).create().startCommand(0, 1)

    /**
     * The recorder is read from the service's private mRecorder field so its shadow state can be
     * inspected.
     */
    private fun recorder(c: ServiceController<*>): ShadowMediaRecorder =
        shadowOf(ReflectionHelpers.getField<MediaRecorder>(c.get(), "mRecorder"))

    @Test fun isAvailableForAnActivityOnly() {
        assertTrue(CinematicRecorder.isAvailable(activity))
        assertFalse(CinematicRecorder.isAvailable(null))
    }

    @Test fun consentStartsForegroundRecordingAfterDelay() {
        RuntimeEnvironment.setQualifiers("w361dp-h641dp")
        val c = record()
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION, c.get().foregroundServiceType)
        assertNotNull(shadowOf(c.get()).lastForegroundNotification)
        val r = recorder(c)
        // The 361 × 641 screen yields 360 × 640 at the 24 fps given to start; the recorder is
        // prepared but not yet recording, and nothing has been reported.
        assertEquals(listOf(360, 640, 24, ShadowMediaRecorder.STATE_PREPARED), listOf(r.videoWidth, r.videoHeight, r.videoFrameRate, r.state))
        assertTrue(unity().isEmpty())
        // After the delay, recording starts and OnRecStarted is sent with no error text.
        ShadowLooper.idleMainLooper(800, MILLISECONDS)
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, r.state)
        assertEquals(listOf("Recorder.OnRecStarted()"), unity())
    }

    @Test fun profileScalesSizeDownAndCapsFrameRate() {
        RuntimeEnvironment.setQualifiers("w361dp-h641dp")
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        // A back camera with a high-quality profile of 320 × 240 at 20 fps and 1 000 000 bit/s.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
            0, CamcorderProfile.QUALITY_HIGH, 2, 2, 1_000_000, 20, 320, 240, 3, 96000, 44100, 1))
        val r = recorder(record())
        // 360 × 640 is halved so its long side fits the profile's 320, giving 180 × 320; the
        // requested 24 fps is capped at 20, and the bit rate comes from the profile.
        assertEquals(listOf(180, 320, 20, 1_000_000), listOf(r.videoWidth, r.videoHeight, r.videoFrameRate, r.videoEncodingBitRate))
    }

    @Test fun failuresReachUnityAndRecordNothing() {
        assertNull(consent(Activity.RESULT_CANCELED))
        // ACTION_START without result data makes the service stop itself.
        val c = Robolectric.buildService(CinematicRecorderService::class.java,
            Intent(CinematicRecorderService.ACTION_START)).create().startCommand(0, 1)
        assertTrue(shadowOf(c.get()).isStoppedBySelf)
        Robolectric.buildService(CinematicRecorderService::class.java, Intent(CinematicRecorderService.ACTION_START)
            .putExtra(CinematicRecorderService.EXTRA_RESULT_DATA, Intent())).create().startCommand(0, 1)
        CinematicRecorder.start(null, "Recorder", 24)
        // Each failure is reported through OnRecStarted with its reason, in call order: refused
        // consent, no token, a result without a usable token, and no activity.
        assertEquals(listOf("Recorder.OnRecStarted(Recording permission denied.)", "Recorder.OnRecStarted(Missing projection token.)",
            "Recorder.OnRecStarted(Failed to obtain MediaProjection.)", "Recorder.OnRecStarted(Unity activity unavailable.)"), unity())
    }

    @Test fun stopReleasesEverythingAndReportsTheFile() {
        val c = record()
        val displays = c.get().getSystemService(DisplayManager::class.java)!!
        // Counted after record(), so this includes the virtual display the service created.
        val count = displays.displays.size
        ShadowLooper.idleMainLooper(800, MILLISECONDS)
        val r = recorder(c)
        File(r.outputPath).createNewFile()
        // Stopping without an activity only reports an error.
        CinematicRecorder.stop(null)
        assertEquals("Recorder.OnRecStopped(err|Unity activity unavailable.)", unity().last())
        CinematicRecorder.stop(activity)
        // stop(activity) starts the service with a stop intent, delivered here as a second start
        // command.
        c.withIntent(shadowOf(activity).nextStartedService).startCommand(0, 2)
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, r.state)
        assertTrue(token.stopped)
        assertTrue(shadowOf(c.get()).isForegroundStopped && shadowOf(c.get()).isStoppedBySelf)
        // The virtual display is released, leaving one fewer display.
        assertEquals(count - 1, displays.displays.size)
        // The output file is named cinematic_ followed by 8 digits, an underscore, 6 digits and
        // the .mp4 extension.
        assertTrue(r.outputPath.matches(Regex(".*/cinematic_\\d{8}_\\d{6}\\.mp4")))
        // Success reports ok and the file path, separated by a bar.
        assertEquals("Recorder.OnRecStopped(ok|${r.outputPath})", unity().last())
    }

    @Test fun stopDuringDelayOrProjectionEndWithoutFile() {
        val c = record()
        val r = recorder(c)
        // The stop arrives before the start delay has elapsed.
        c.withIntent(Intent(CinematicRecorderService.ACTION_STOP)).startCommand(0, 2)
        ShadowLooper.idleMainLooper(800, MILLISECONDS)
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, r.state)
        // The pending start is dropped, so only the stop is reported, and since no output file was
        // created the result is an error.
        assertEquals(listOf("Recorder.OnRecStopped(err|Output file missing.)"), unity())
        val d = record()
        ShadowLooper.idleMainLooper(800, MILLISECONDS)
        // Ending the projection from the system side stops the service just as a stop request
        // would.
        token.end()
        ShadowLooper.idleMainLooper()
        assertTrue(shadowOf(d.get()).isStoppedBySelf)
        assertEquals("Recorder.OnRecStopped(err|Output file missing.)", unity().last())
    }
}
