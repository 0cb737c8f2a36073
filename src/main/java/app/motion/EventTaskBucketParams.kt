/*
 * Groups an event's tasks into before, main and after lists, with execution mode, state groups and
 * raw timing text; all optional.
 */
package app.motion

class EventTaskBucketParams(
    val executionMode: ExecutionMode = ExecutionMode.Parallel,
    val stateGroups: List<String> = emptyList(),
    val beforeEventTaskParamsList: List<EventTaskParams> = emptyList(),
    val eventTaskParamsList: List<EventTaskParams> = emptyList(),
    val afterEventTaskParamsList: List<EventTaskParams> = emptyList(),
    val animationTimingRaw: String = ""
)
