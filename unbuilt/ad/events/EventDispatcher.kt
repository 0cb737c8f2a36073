/*
 * Turns ad playback and interaction callbacks into runs of configured task buckets for each
 * trigger event. sendEvent looks up the event's parameters and either runs the buckets at once or
 * hands them to the callback processor when a permission URL is set; the ResultCallback it
 * receives then runs whatever buckets come back. A bucket runs only while its state groups are
 * active, and inside it the before, main and after phases run strictly in that order. launchTasks
 * is the single engine under every level: it wraps callback-style EventTasks in lazy coroutines
 * and calls onDone after awaiting them.
 */
package ad.events

import ad.template.DispatcherProvider
import ad.template.EventTask
import app.motion.EventParams
import app.motion.EventTaskBucketParams
import app.motion.EventTaskParams
import app.motion.ExecutionMode
import app.motion.RequestPermission
import app.motion.TriggerEvent
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import model.ResolvedClick
import model.toData
import state.StateGroupController

/**
 * A null eventTaskGroups map means every callback is accepted but nothing is dispatched.
 */
internal class EventDispatcher(
    override val sourceName: String,
    private val stateGroupController: StateGroupController,
    private val eventCallbackProcessor: EventCallbackProcessor,
    private val coroutineScope: CoroutineScope,
    private val coroutineDispatchers: DispatcherProvider,
    private val eventTaskGroups: Map<TriggerEvent, EventParams>?
) : AdEvents {

    override fun onProgress(progressInSeconds: Long, durationInSeconds: Long) {
        // Progress is the event data, and the extra arguments carry both values, e.g. progress 5
        // of 30 gives [5, 30].
        sendEvent(TriggerEvent.OnProgress, progressInSeconds, listOf(progressInSeconds, durationInSeconds))
    }

    override fun onMute(mutedAt: Int?) {
        // listOfNotNull leaves the extra arguments empty when mutedAt is null, while the event
        // data is still null.
        sendEvent(TriggerEvent.OnMute, mutedAt, listOfNotNull(mutedAt))
    }

    override fun onFirstQuartile() {
        sendEvent(TriggerEvent.OnFirstQuartile)
    }

    override fun onMidpoint() {
        sendEvent(TriggerEvent.OnMidpoint)
    }

    override fun onComplete() {
        sendEvent(TriggerEvent.OnComplete)
    }

    override fun onUnMute(mutedAt: Int?) {
        sendEvent(TriggerEvent.OnUnMute, mutedAt, listOfNotNull(mutedAt))
    }

    override fun onPause() {
        sendEvent(TriggerEvent.OnPause)
    }

    override fun onResume() {
        sendEvent(TriggerEvent.OnResume)
    }

    override fun onThirdQuartile() {
        sendEvent(TriggerEvent.OnThirdQuartile)
    }

    override fun onScheduled() {
        sendEvent(TriggerEvent.OnScheduled)
    }

    override fun onClick(x: Int, requestPermission: RequestPermission?) {
        // With x = 3 and no permission the extra arguments are [3]; a permission, when given,
        // follows x.
        sendEvent(TriggerEvent.OnClick, x, listOfNotNull(x, requestPermission))
    }

    override fun onClickResolved(clickId: ResolvedClick?, requestPermission: RequestPermission?) {
        sendEvent(TriggerEvent.OnClickResolved, clickId, listOfNotNull(clickId , requestPermission))
    }

    override fun onNavigate(url: String, requestPermission: RequestPermission?) {
        sendEvent(TriggerEvent.OnNavigate, url, listOfNotNull(url, requestPermission))
    }

    override fun onLayoutChanged() {
        sendEvent(TriggerEvent.OnLayoutChanged)
    }

    override fun onClose() {
        sendEvent(TriggerEvent.OnClose)
    }

    override fun onSkip() {
        sendEvent(TriggerEvent.OnSkip)
    }

    override fun onStart() {
        sendEvent(TriggerEvent.OnStart)
    }

    override fun onExpand() {
        sendEvent(TriggerEvent.OnExpand)
    }

    override fun onCollapse() {
        sendEvent(TriggerEvent.OnCollapse)
    }

    override fun onUseCustomClose(useCustomClose: Boolean) {
        sendEvent(TriggerEvent.OnUseCustomClose, useCustomClose, listOf(useCustomClose))
    }

    override fun onImpression() {
        sendEvent(TriggerEvent.OnImpression)
    }

    override fun onBillableImpression() {
        sendEvent(TriggerEvent.OnBillableImpression)
    }

    /**
     * Returns at once; the lookup and dispatch run on the default dispatcher, and an event with no
     * entry in the map does nothing.
     */
    fun sendEvent(
        eventType: TriggerEvent,
        event: Any? = null,
        extraArguments: List<Any>? = null
    ) {
        coroutineScope.launch(coroutineDispatchers.default) {
            eventTaskGroups?.let { eventsMap ->
                eventsMap[eventType]?.let { eventParams ->
                    val eventTaskBuckets = eventParams.eventTaskBucketParamsList
                    val baseUrl = eventParams.requestPermissionUrl
                    // With no usable URL the callback processor is skipped and the configured
                    // buckets run unchanged.
                    if (baseUrl.isNullOrBlank()) {
                        dispatchSequence(eventTaskBuckets, eventType, extraArguments)
                    } else {
                        // The processor receives the configured buckets, and dispatch continues
                        // only when it invokes the callback.
                        eventCallbackProcessor.processEvent(
                            url = baseUrl,
                            eventType = eventType,
                            eventData = event.toData(),
                            tasks = eventTaskBuckets,
                            callback = ResultCallback(
                                eventType = eventType,
                                baseEventTaskBucketParamsList = eventTaskBuckets,
                                extraTasks = extraArguments
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Implementing the function type lets this object be passed wherever a plain list callback is
     * expected.
     */
    inner class ResultCallback(
        private val eventType: TriggerEvent,
        private val baseEventTaskBucketParamsList: List<EventTaskBucketParams>,
        private val extraTasks: List<Any>?
    ) : (List<EventTaskBucketParams>?) -> Unit {

        override fun invoke(taskBuckets: List<EventTaskBucketParams>?) {
            onResult(taskBuckets)
        }

        fun onResult(taskBuckets: List<EventTaskBucketParams>?) {
            // A null result falls back to the buckets from the event configuration.
            dispatchSequence(taskBuckets ?: baseEventTaskBucketParamsList, eventType, extraTasks)
        }
    }

    private fun dispatchSequence(
        taskBuckets: List<EventTaskBucketParams>,
        eventType: TriggerEvent,
        extraTasks: List<Any>?
    ) {
        // Every bucket must call next, either after its phases or straight away when inactive, or
        // the sequence stalls at that bucket.
        val chain = taskBuckets.map { bucket ->
            EventTask { next ->
                when {
                    stateGroupController.isActive(bucket.stateGroups) ->
                        dispatchEventTasks(
                            taskBucket = bucket,
                            eventType = eventType,
                            extraArgs = extraTasks,
                            onDone = { next.onFinished() }
                        )

                    else -> next.onFinished()
                }
            }
        }
        // Nothing waits for the end of the whole chain, so the completion is empty.
        launchTasks(ExecutionMode.Sequence, chain) {}
    }

    private fun dispatchEventTasks(
        taskBucket: EventTaskBucketParams,
        eventType: TriggerEvent,
        extraArgs: List<Any>?,
        onDone: () -> Unit
    ) {
        // Only the main phase uses the bucket's own execution mode.
        val mainPhase = EventTask { next ->
            dispatchTasks(
                tasks = taskBucket.eventTaskParamsList,
                mode = taskBucket.executionMode,
                eventType = eventType,
                extraArgs = extraArgs,
                onDone = { next.onFinished() }
            )
        }
        // Before and after tasks always run in parallel, whatever the bucket's mode.
        val beforePhase = EventTask { next ->
            dispatchTasks(
                tasks = taskBucket.beforeEventTaskParamsList,
                mode = ExecutionMode.Parallel,
                eventType = eventType,
                extraArgs = extraArgs,
                onDone = { next.onFinished() }
            )
        }
        val afterPhase = EventTask { next ->
            dispatchTasks(
                tasks = taskBucket.afterEventTaskParamsList,
                mode = ExecutionMode.Parallel,
                eventType = eventType,
                extraArgs = extraArgs,
                onDone = { next.onFinished() }
            )
        }

        // Under Sequence this list order is the run order, so after tasks start only once every
        // main task has finished.
        val phaseChain = listOf(beforePhase, mainPhase, afterPhase)
        launchTasks(ExecutionMode.Sequence, phaseChain, onDone)
    }

    private fun dispatchTasks(
        tasks: List<EventTaskParams>,
        mode: ExecutionMode,
        eventType: TriggerEvent,
        extraArgs: List<Any>?,
        onDone: () -> Unit
    ) {
        // Each task counts as finished when processTask calls its completion lambda, not when
        // processTask returns.
        val jobs = tasks.map { task ->
            EventTask { next ->
                eventCallbackProcessor.processTask(
                    eventType,
                    task,
                    extraArgs
                ) { next.onFinished() }
            }
        }
        launchTasks(mode, jobs, onDone)
    }

    private fun launchTasks(
        mode: ExecutionMode,
        tasks: List<EventTask>,
        onDone: () -> Unit
    ) {
        coroutineScope.launch(coroutineDispatchers.io) {
            val deferredTasks = tasks.map { task ->
                coroutineScope.async(coroutineDispatchers.io, CoroutineStart.LAZY) {
                    try {
                        // Bridges the callback-style task into a suspension that resumes when the
                        // task signals completion.
                        suspendCancellableCoroutine<Unit> { cont ->
                            task.execute { cont.resume(Unit) }
                        }
                    } catch (e: Throwable) {
                        // An exception from the task becomes a null result instead of failing the
                        // deferred.
                        null
                    }
                }
            }

            // A failing task does not stop the others; onDone is always called
            when (mode) {
                ExecutionMode.Parallel -> try {
                    // awaitAll starts every lazy task at once and returns when all have completed.
                    deferredTasks.awaitAll()
                } catch (e: Throwable) {
                }
                ExecutionMode.Sequence -> deferredTasks.forEach {
                    try {
                        // Awaiting in list order starts each task only after the previous one has
                        // completed.
                        it.await()
                    } catch (e: Throwable) {
                    }
                }
                else -> Unit
            }

            // For a mode other than Parallel or Sequence no task is ever started, and onDone runs
            // at once; in every case it runs on the io dispatcher.
            onDone()
        }
    }
}
