package app.motion

/** How the tasks of a bucket run. */
enum class ExecutionMode { Parallel, Sequence }
