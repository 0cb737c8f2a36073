package urlopen

/** Hands a launch result to the callback, when there is one. */
object ResultDispatcher {
    fun dispatch(result: LaunchResult, callback: ResultCallback?) {
        callback?.onResult(result)
    }
}
