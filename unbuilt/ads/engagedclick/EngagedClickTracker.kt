/*
 * Detects engaged clicks on an ad creative shown in a WebView, by two routes. The timed route
 * reports expand and collapse actions after a delay. The visual route works only for playable or
 * interactive profiles: it first samples screenshots to learn how much the creative changes on its
 * own, then, on a click, samples again and reports if the change clearly exceeds that ambient
 * level. All coroutines run in one main-dispatcher scope, and release cancels that scope and drops
 * the weak WebView reference.
 */
package ads.engagedclick

import ad.template.ClickLog
import android.os.SystemClock
import android.view.View
import android.webkit.WebView
import engagement.CreativeMetrics
import engagement.EngagedClickAction
import engagement.EngagedClickEvent
import engagement.EngagedClickParams
import engagement.ProfileConfig
import engagement.ProfileType
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import mraid.MraidController

class EngagedClickTracker(
    private val params: EngagedClickParams,
    private val diffEngine: VisualDiffEngine
) {
    /**
     * Builds the default diff engine from the same params.
     */
    constructor(params: EngagedClickParams) : this(params, DefaultVisualDiffEngine(params))

    /**
     * A non-positive configured delay falls back to 2500 ms, so 0 becomes 2500.
     */
    private val delayMillis = if (params.delayMillis > 0) params.delayMillis else 2500L
    private val interactionJobs = mutableListOf<Job>()
    /**
     * The SupervisorJob keeps one failing job from cancelling its siblings.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Lets ambient sampling start only once per tracker.
     */
    private val visualDetectStarted = AtomicBoolean(false)
    /**
     * Allows at most one restart of ambient sampling.
     */
    private val ambientRestarted = AtomicBoolean(false)

    var profile: ProfileConfig = params.profileConfig

    /**
     * Only create sets this, so a tracker built with a constructor alone has no view and every
     * visual method returns early.
     */
    private var webViewRef: WeakReference<WebView?>? = null

    /**
     * Largest frame-to-frame diff seen during ambient sampling.
     */
    private var visualDiff: Double = 0.0
    /**
     * Diff between the first two ambient shots, taken 50 ms apart; a fast click is judged against
     * it.
     */
    private var diffBaseline: Double = 0.0
    private var visualDetectJob: Job? = null
    private var postClickJob: Job? = null
    /**
     * Once true, later clicks are ignored; nothing in this class resets it.
     */
    private var visualReported: Boolean = false

    companion object Factory {
        private const val TAG = "EngagedClick"

        private val visualProfiles = listOf(
            ProfileType.PLAYABLE,
            ProfileType.LIKELY_PLAYABLE,
            ProfileType.INTERACTIVE_HTML
        )

        fun create(params: EngagedClickParams, mraidController: MraidController): EngagedClickTracker {
            return EngagedClickTracker(params).apply {
                webViewRef = WeakReference(mraidController.webView)
            }
        }
    }

    /**
     * A click counts as fast when ratio × ambientDiff > 1.0; for example, ratio 2 and ambient 0.6
     * give 1.2. It reports when maxDiff reaches the threshold and also ratio × baseline. For
     * example, with threshold 0.1, ratio 2 and baseline 0.03, a maxDiff of 0.08 fails and 0.12
     * passes.
     */
    private suspend fun measurePostClick(
        view: View,
        metrics: CreativeMetrics,
        interactStart: Long
    ) {
        // Ambient values are copied at the start, so later ambient updates cannot change this
        // measurement.
        val ambientDiff = visualDiff
        var baseline = diffBaseline
        val isFastClick = metrics.ratio * ambientDiff > 1.0

        var maxDiff = 0.0

        delay(100.milliseconds)
        // A failed capture abandons the measurement without a report.
        val clickBaseline = diffEngine.captureBitmap(view) ?: return

        // A fast click is judged on a single follow-up shot; otherwise several frames are sampled
        if (isFastClick) {
            delay(50.milliseconds)
            val shot = diffEngine.captureBitmap(view) ?: return
            maxDiff = diffEngine.computeDiff(clickBaseline, shot)
        } else {
            var lastShot = clickBaseline
            repeat(3) {
                delay(250.milliseconds)
                // A failed capture skips only this sample; lastShot stays, so the next diff spans
                // a longer gap.
                val shot = diffEngine.captureBitmap(view) ?: return@repeat
                val diff = diffEngine.computeDiff(lastShot, shot)
                ClickLog.log(TAG, "postClick phase computed diff=$diff")
                if (diff > maxDiff) maxDiff = diff
                lastShot = shot
            }
            baseline = ambientDiff
        }

        ClickLog.log(TAG, "postClick Phase finished. diff=$maxDiff")

        val isSignificant = maxDiff >= metrics.threshold
        val isRelative = maxDiff >= metrics.ratio * baseline

        if (isSignificant && isRelative) {
            ClickLog.log(TAG, "EngagedClick reported")
            visualReported = true
            val event = EngagedClickEvent(
                action = EngagedClickAction.VISUAL_DIFF,
                profile = profile.type,
                profileId = profile.profileId,
                rawDiff = maxDiff,
                baseline = baseline,
                timeMillis = SystemClock.elapsedRealtime() - interactStart
            )
            reportEngagedClick(event)
        }
    }

    private fun cancelPostClick() {
        // Clearing the field lets onCreativeClicked start a new measurement.
        postClickJob?.cancel()
        postClickJob = null
    }

    private fun reportEngagedClick(event: EngagedClickEvent) {
        ClickLog.log(TAG, "reportEngagedClick: $event")
        // With no listener, the event is only logged.
        params.listener?.reportEngagedClick(event)
    }

    private fun cancelInteractionJobs() {
        interactionJobs.forEach { it.cancel() }
        interactionJobs.clear()
    }

    private fun getWebView(): WebView? = webViewRef?.get()

    /**
     * Resets both ambient values and samples again after 50 ms instead of 300 ms; it does nothing
     * if the WebView is gone.
     */
    private fun restartVisualDetection() {
        val view = getWebView() ?: return
        visualDetectJob?.cancel()
        visualDetectJob = null
        visualDiff = 0.0
        diffBaseline = 0.0
        visualDetectJob = startDetectionJob(view, delayMillis = 50L)
    }

    private fun startDetectionJob(view: View, delayMillis: Long): Job {
        return scope.launch {
            delay(delayMillis.milliseconds)

            // If the first capture fails, the job ends and the ambient values stay at zero.
            val baseline = diffEngine.captureBitmap(view) ?: return@launch
            ClickLog.log(TAG, "ambient phase base Shot")
            // A child coroutine measures diffBaseline alongside the main loop and is cancelled
            // with its parent.
            launch {
                delay(50.milliseconds)
                val baselineTwo = diffEngine.captureBitmap(view)
                if (baselineTwo != null) {
                    diffBaseline = diffEngine.computeDiff(baseline, baselineTwo)
                }
            }

            var prev = baseline
            repeat(6) {
                delay(250.milliseconds)
                val current = diffEngine.captureBitmap(view) ?: return@repeat
                val rawDiff = diffEngine.computeDiff(prev, current)
                ClickLog.log(TAG, "ambient phase computed diff=$rawDiff")
                // A diff of 0.9 or more discards this run and starts a fresh one, but only the
                // first time; later large diffs just update the maximum.
                if (rawDiff >= 0.9 && ambientRestarted.compareAndSet(false, true)) {
                    ClickLog.log(TAG, "ambient phase RESTARTED")
                    restartVisualDetection()
                    return@launch
                }
                // Running maximum over six samples spaced 250 ms apart.
                if (rawDiff > visualDiff) visualDiff = rawDiff
                prev = current
            }
        }
    }

    fun startVisualDetect() {
        // The flag is set only after metrics and the WebView are confirmed, so an early call
        // without them doesn't use up the single start.
        if (metrics == null) return
        val view = getWebView() ?: return
        if (!visualDetectStarted.compareAndSet(false, true)) return

        ClickLog.log(TAG, "startVisualDetect profile: " + profile.type)
        visualDiff = 0.0
        diffBaseline = 0.0
        visualDetectJob = startDetectionJob(view, 300L)
    }

    fun scheduleInteractionEnd(action: EngagedClickAction) {
        ClickLog.log(TAG, "scheduleSemanticReport: ${action.label}")
        val start = SystemClock.elapsedRealtime()
        // Drops finished jobs so the list holds only pending reports.
        interactionJobs.removeAll { it.isCompleted }
        interactionJobs.add(
            scope.launch {
                // Each call yields its own event after the delay unless navigation or release
                // cancels it, so two expands give two events.
                delay(delayMillis.milliseconds)
                val event = EngagedClickEvent(
                    action = action,
                    profile = profile.type,
                    profileId = profile.profileId,
                    rawDiff = null,
                    baseline = null,
                    timeMillis = SystemClock.elapsedRealtime() - start
                )

                reportEngagedClick(event)
                ClickLog.log(TAG, "endInteractionWindow: ${action.label}")
            }
        )
    }

    /**
     * Stops pending click measurement and timed reports, while ambient sampling keeps running.
     */
    fun onExternalNavigation(url: String) {
        ClickLog.log(TAG, "External navigation detected: $url")
        cancelPostClick()
        cancelInteractionJobs()
    }

    fun release() {
        // Any later launch on a cancelled scope is cancelled at once, so the tracker can't be
        // reused after this.
        scope.cancel()
        visualDetectJob = null
        postClickJob = null
        interactionJobs.clear()
        webViewRef?.clear()
        webViewRef = null
    }

    /**
     * Collapse and expand cancel any visual measurement and report only through the timed route.
     */
    fun onCollapse() {
        cancelPostClick()
        scheduleInteractionEnd(EngagedClickAction.COLLAPSE)
    }

    fun onExpand() {
        cancelPostClick()
        scheduleInteractionEnd(EngagedClickAction.EXPAND)
    }

    fun onCreativeClicked() {
        val metrics = metrics ?: return
        ClickLog.log(TAG, "Creative clicked")
        // Clicks on non-visual profiles are logged but not measured.
        if (profile.type !in visualProfiles) return
        if (visualReported) {
            ClickLog.log(TAG, "Visual path already reported in this phase, input ignored")
            return
        }
        // A click during an active measurement is dropped instead of restarting it.
        if (postClickJob?.isActive == true) return

        val wv = getWebView() ?: return
        val interactStart = SystemClock.elapsedRealtime()
        postClickJob = scope.launch {
            measurePostClick(wv, metrics, interactStart)
        }
    }

    /**
     * Non-visual profiles rely only on the timed reports.
     */
    fun maybeStartVisualDetect() {
        if (profile.type in visualProfiles) {
            ClickLog.log(TAG, "visualDetect start() PROFILE IS: " + profile.type)
            startVisualDetect()
        }
    }

    /**
     * Read from params on every access.
     */
    private val metrics: CreativeMetrics?
        get() = params.creativeMetrics
}
