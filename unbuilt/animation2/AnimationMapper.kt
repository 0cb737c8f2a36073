/*
 * Translates between the app's motion models and the rendering protobuf messages, and parses the
 * compact animation strings those messages carry. Going out, toProtoTaskBuckets and toProtoTask
 * copy each bucket's mode, state groups and before, main and after task lists into protobuf
 * builders, keeping animation timing and effect as raw strings. Coming back, toBucketModels drops
 * default-instance buckets and parses each bucket's timing string once with parseTiming. That
 * timing goes to every main task, where parseTaskAnimation pairs it with the task's effect string
 * via parseEffects. Parse failures produce null and a message lambda passed to Logger.log, never an
 * exception, so bad entries are skipped rather than aborting the batch.
 */
package animation2

import animation.AlphaAnimation
import animation.AnimationBase
import animation.Direction
import animation.NoAnimation
import animation.TranslationAnimation
import animation.VisibilityAnimation
import app.animation.AnimationConfig
import app.animation.AnimationTiming
import app.motion.ActionType
import app.motion.BucketMode
import app.motion.EventTaskBucketParams
import app.motion.EventTaskParams
import app.motion.TriggerEvent
import easing.EaseInEasing
import easing.EaseInOutEasing
import easing.EaseOutEasing
import easing.Easing
import easing.LinearEasing
import io.bidmachine.core.Logger
import io.bidmachine.protobuf.rendering.Rendering
import io.bidmachine.protobuf.rendering.Rendering.Phase.Event.EventName
import io.bidmachine.protobuf.rendering.Rendering.Phase.Event.Task.TaskName
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import mapping.toActionType
import util.parseLongOrNull

/**
 * Splits a '+'-joined list such as "fade+layout" into [AlphaAnimation, NoAnimation]. Unparseable
 * parts are dropped one by one, so "fade+bogus" still yields [AlphaAnimation]. Null comes back
 * only when no part parsed, which lets callers treat null as no animation at all.
 */
fun String.parseEffects(): List<VisibilityAnimation>? {
    return lowercase()
        .split("+")
        .mapNotNull { it.parseEffect() }
        .takeIf { it.isNotEmpty() }
}

/**
 * Accepts either a bare effect name or slide:direction:base. Segments beyond those read are
 * ignored, so "fade:extra" still yields AlphaAnimation. Matching is on the lowercased text, so
 * "FADE" works too.
 */
fun String.parseEffect(): VisibilityAnimation? {
    val lowercase = lowercase()
    val split = lowercase.split(":")
    if (split.isEmpty()) {
        fun buildEffectNotFoundMessage(thisLowercase: String): String {
            return "Not found animation effect name - $thisLowercase"
        }

        Logger.log { buildEffectNotFoundMessage(lowercase) }
        return null
    } else {
        val animationEffectName = split[0]
        return when (animationEffectName) {
            "layout" -> NoAnimation()
            "fade" -> AlphaAnimation()
            "slide" -> {
                // Slide needs both a direction and a base segment. "slide:x" splits into two parts
                // and is rejected here before either lookup runs.
                if (split.size < 3) {
                    fun buildNotEnoughParametersMessage(
                        name: String,
                        thisLowercase: String
                    ): String {
                        return "Not enough parameters - $name ($thisLowercase)"
                    }

                    Logger.log { buildNotEnoughParametersMessage(animationEffectName, lowercase) }
                    null
                } else {
                    val animationDirectionName = split[1]
                    // Direction and base come from their fromName lookups, which receive the
                    // lowercased segment. A null from either rejects the whole effect rather than
                    // substituting a default.
                    val direction = Direction.fromName(animationDirectionName)
                    if (direction == null) {
                        fun buildUnsupportedDirectionMessage(
                            animationDirectionName: String,
                            thisLowercase: String
                        ): String {
                            return "Unsupported animation direction - $animationDirectionName ($thisLowercase)"
                        }

                        Logger.log {
                            buildUnsupportedDirectionMessage(
                                animationDirectionName,
                                lowercase
                            )
                        }
                        return null
                    } else {
                        val animationBaseName = split[2]
                        val base = AnimationBase.fromName(animationBaseName)
                        if (base == null) {
                            fun buildUnsupportedBaseMessage(
                                animationBaseName: String,
                                thisLowercase: String
                            ): String {
                                return "Unsupported animation base - $animationBaseName ($thisLowercase)"
                            }

                            Logger.log { buildUnsupportedBaseMessage(animationBaseName, lowercase) }
                            return null
                        } else {
                            TranslationAnimation(direction, base)
                        }
                    }
                }
            }

            else -> {
                fun buildUnsupportedEffectMessage(name: String): String {
                    return "Unsupported animation effect - $name"
                }

                Logger.log { buildUnsupportedEffectMessage(animationEffectName) }
                null
            }
        }
    }
}

/**
 * Parses "millis[:easing]", so "300:ease-in" gives 300 ms with EaseInEasing. A missing or
 * unrecognized easing falls back to EaseOutEasing, so "300" and "300:bounce" both ease out. An
 * empty string returns null without calling Logger.log, while a non-numeric duration returns null
 * after calling it. Both segments are trimmed, so " 300 : linear " parses.
 */
fun String.parseTiming(): AnimationTiming? {
    return if (isEmpty()) {
        null
    } else {
        val split = split(":")
        val time = split.getOrNull(0)
            ?.trim()
            ?.parseLongOrNull()
            ?.toDuration(DurationUnit.MILLISECONDS)

        if (time == null) {
            fun buildTimingNotFoundMessage(thisParseAnimationTiming: String): String {
                return "Animation duration don't found - $thisParseAnimationTiming"
            }

            Logger.log { buildTimingNotFoundMessage(this) }
            null
        } else {
            val easing = split.getOrNull(1)
                ?.trim()
                ?.parseEasing()
                ?: EaseOutEasing()

            AnimationTiming(easing = easing, time = time)
        }
    }
}

/**
 * Only the text before the first '(' is matched, so "ease-in(0.4)" yields EaseInEasing and its
 * arguments are ignored. When there is no '(' the text is compared untrimmed, which is why
 * parseTiming trims first.
 */
fun String.parseEasing(): Easing? {
    val lowercase = lowercase()
    val indexOf = lowercase.indexOf("(")
    val easing = if (indexOf == -1) {
        lowercase
    } else {
        lowercase.substring(0, indexOf).trim()
    }
    return when (easing) {
        "ease-in" -> EaseInEasing()
        "ease-out" -> EaseOutEasing()
        "ease-in-out" -> EaseInOutEasing()
        "linear" -> LinearEasing()
        else -> {
            fun buildEasingNotFoundMessage(name: String, thisLowercase: String): String {
                return "Unsupported animation easing - $name ($thisLowercase)"
            }

            Logger.log { buildEasingNotFoundMessage(easing, lowercase) }
            null
        }
    }
}

/**
 * The when has no else branch, so it must stay exhaustive over TriggerEvent; adding a constant
 * fails compilation until it is mapped here.
 */
fun TriggerEvent.toProtoEventName(): EventName {
    return when (this) {
        TriggerEvent.OnImpression -> EventName.EVENT_NAME_ON_IMPRESSION
        TriggerEvent.OnBillableImpression -> EventName.EVENT_NAME_ON_BILLABLE_IMPRESSION
        TriggerEvent.OnClick -> EventName.EVENT_NAME_ON_CLICK
        TriggerEvent.OnMute -> EventName.EVENT_NAME_ON_MUTE
        TriggerEvent.OnUnMute -> EventName.EVENT_NAME_ON_UNMUTE
        TriggerEvent.OnPause -> EventName.EVENT_NAME_ON_PAUSE
        TriggerEvent.OnResume -> EventName.EVENT_NAME_ON_RESUME
        TriggerEvent.OnSkip -> EventName.EVENT_NAME_ON_SKIP
        TriggerEvent.OnClose -> EventName.EVENT_NAME_ON_CLOSE
        TriggerEvent.OnStart -> EventName.EVENT_NAME_ON_START
        TriggerEvent.OnFirstQuartile -> EventName.EVENT_NAME_ON_FIRST_QUARTILE
        TriggerEvent.OnMidpoint -> EventName.EVENT_NAME_ON_MIDPOINT
        TriggerEvent.OnThirdQuartile -> EventName.EVENT_NAME_ON_THIRD_QUARTILE
        TriggerEvent.OnComplete -> EventName.EVENT_NAME_ON_COMPLETE
        TriggerEvent.OnProgress -> EventName.EVENT_NAME_ON_PROGRESS
        TriggerEvent.OnUseCustomClose -> EventName.EVENT_NAME_ON_USE_CUSTOM_CLOSE
        TriggerEvent.OnScheduled -> EventName.EVENT_NAME_ON_SCHEDULED
        TriggerEvent.OnNavigate -> EventName.EVENT_NAME_ON_NAVIGATE
        TriggerEvent.OnExpand -> EventName.EVENT_NAME_ON_EXPAND
        TriggerEvent.OnCollapse -> EventName.EVENT_NAME_ON_COLLAPSE
        TriggerEvent.OnClickResolved -> EventName.EVENT_NAME_ON_CLICK_RESOLVED
        TriggerEvent.OnLayoutChanged -> EventName.EVENT_NAME_ON_LAYOUT_CHANGED
    }
}

/**
 * Exhaustive like toProtoEventName, and the proto names do not always mirror the enum, as
 * OpenPrivacySheet shows. toTaskModel reads names back through toActionType, so round trips depend
 * on the two agreeing.
 */
fun ActionType.toProtoTaskName(): TaskName {
    return when (this) {
        ActionType.Track -> TaskName.TASK_NAME_TRACK
        ActionType.Open -> TaskName.TASK_NAME_OPEN
        ActionType.NotifyOpen -> TaskName.TASK_NAME_NOTIFY_OPEN
        ActionType.Skip -> TaskName.TASK_NAME_SKIP
        ActionType.Close -> TaskName.TASK_NAME_CLOSE
        ActionType.Mute -> TaskName.TASK_NAME_MUTE
        ActionType.UnMute -> TaskName.TASK_NAME_UNMUTE
        ActionType.Repeat -> TaskName.TASK_NAME_REPEAT
        ActionType.Show -> TaskName.TASK_NAME_SHOW
        ActionType.Hide -> TaskName.TASK_NAME_HIDE
        ActionType.Progress -> TaskName.TASK_NAME_PROGRESS
        ActionType.Schedule -> TaskName.TASK_NAME_SCHEDULE
        ActionType.Start -> TaskName.TASK_NAME_START
        ActionType.LockVisibility -> TaskName.TASK_NAME_LOCK_VISIBILITY
        ActionType.UnlockVisibility -> TaskName.TASK_NAME_UNLOCK_VISIBILITY
        ActionType.SimulateClick -> TaskName.TASK_NAME_SIMULATE_CLICK
        ActionType.OpenPrivacySheet -> TaskName.TASK_NAME_PRIVACY_SHEET
        ActionType.ToggleStateGroups -> TaskName.TASK_NAME_TOGGLE_STATE_GROUPS
        ActionType.Expand -> TaskName.TASK_NAME_EXPAND
        ActionType.Collapse -> TaskName.TASK_NAME_COLLAPSE
        ActionType.RequestPermission -> TaskName.TASK_NAME_REQUEST_PERMISSION
        ActionType.ReportClick -> TaskName.TASK_NAME_REPORT_CLICK
        ActionType.Play -> TaskName.TASK_NAME_PLAY
        ActionType.Pause -> TaskName.TASK_NAME_PAUSE
        ActionType.ChangeLayout -> TaskName.TASK_NAME_CHANGE_LAYOUT
        ActionType.ChangeActivity -> TaskName.TASK_NAME_CHANGE_ACTIVITY
    }
}

/**
 * Protobuf builders reject null, so value and effect are set only when present and otherwise keep
 * their proto defaults. Value travels as its toString. The raw effect string is sent, not the
 * parsed taskAnimationConfig.
 */
fun EventTaskParams.toProtoTask(): Rendering.Phase.Event.Task {
    val builder = Rendering.Phase.Event.Task.newBuilder()
        .setName(eventTaskType.toProtoTaskName())
        .setTarget(target)
    value?.let { builder.setValue(it.toString()) }
    animationEffectRaw?.let { builder.setAnimationEffect(it) }
    return builder.build()
}

fun List<EventTaskParams>.toProtoTasks(): List<Rendering.Phase.Event.Task> =
    map { it.toProtoTask() }

/**
 * Mode is written as the enum constant's name; toTaskBucketModel lowercases it before
 * BucketMode.fromName. Timing goes out as the raw string, so it is parsed again on the way back.
 */
fun EventTaskBucketParams.toProtoTaskBucket(): Rendering.Phase.Event.TaskBucket =
    Rendering.Phase.Event.TaskBucket.newBuilder()
        .setMode(executionMode.name)
        .setAnimationTiming(animationTimingRaw)
        .addAllStateGroups(stateGroups)
        .addAllBeforeTasks(beforeEventTaskParamsList.toProtoTasks())
        .addAllTasks(eventTaskParamsList.toProtoTasks())
        .addAllAfterTasks(afterEventTaskParamsList.toProtoTasks())
        .build()

fun List<EventTaskBucketParams>.toProtoTaskBuckets(): List<Rendering.Phase.Event.TaskBucket> =
    map { it.toProtoTaskBucket() }

fun Rendering.Phase.Event.TaskBucket.toTaskBucketModel(): EventTaskBucketParams? {
    // A bucket equal to the default instance carries no data and is dropped, rather than becoming
    // an empty Parallel bucket.
    if (this == Rendering.Phase.Event.TaskBucket.getDefaultInstance()) return null
    // An empty or unknown mode string falls back to Parallel instead of rejecting the bucket.
    val bucketMode = BucketMode.fromName(mode.lowercase()) ?: BucketMode.Parallel
    val groups = stateGroupsList.toList()
    val beforeTasks = beforeTasksList.toTaskModels()
    // Only main tasks receive the bucket's timing. Before and after tasks get the default null
    // timing and so never carry an animation config. An empty or unparseable timing string
    // likewise leaves every main task without a config.
    val tasks = tasksList.toTaskModels(timing = animationTiming.parseTiming())
    val afterTasks = afterTasksList.toTaskModels()
    return EventTaskBucketParams(
        executionMode = bucketMode,
        stateGroups = groups,
        beforeEventTaskParamsList = beforeTasks,
        eventTaskParamsList = tasks,
        afterEventTaskParamsList = afterTasks,
        animationTimingRaw = animationTiming,
    )
}

fun List<Rendering.Phase.Event.TaskBucket>.toBucketModels(): List<EventTaskBucketParams> =
    mapNotNull { it.toTaskBucketModel() }

fun Rendering.Phase.Event.Task.toTaskModel(timing: AnimationTiming?): EventTaskParams? {
    // Default-instance tasks and tasks whose name toActionType cannot map return null, and
    // toTaskModels filters them out.
    if (this == Rendering.Phase.Event.Task.getDefaultInstance()) return null
    val taskType = name.toActionType()
        ?: return null
    val targetValue = target
    val valueString = value
    val animationTiming = parseTaskAnimation(timing = timing)
    return EventTaskParams(
        eventTaskType = taskType,
        target = targetValue,
        value = valueString,
        taskAnimationConfig = animationTiming,
    )
}

/**
 * An animation needs both parts. A null timing returns null, and an effect with nothing parseable
 * also returns null. For example, with a 300 ms timing and effect "", the empty name reaches the
 * unsupported-effect branch, parseEffects gets an empty list and returns null, so there is no
 * config.
 */
fun Rendering.Phase.Event.Task.parseTaskAnimation(timing: AnimationTiming?): AnimationConfig? {
    return if (timing == null) {
        null
    } else {
        val animation = animationEffect.parseEffects() ?: return null
        AnimationConfig(
            timing = timing,
            effects = animation
        )
    }
}

/**
 * mapNotNull keeps the original task order while dropping rejected entries. The default null
 * timing means callers that omit it get tasks without animation.
 */
fun List<Rendering.Phase.Event.Task>.toTaskModels(
    timing: AnimationTiming? = null
): List<EventTaskParams> = mapNotNull {
    it.toTaskModel(timing = timing)
}
