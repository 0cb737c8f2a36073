package urlopen

/** Hears the outcome of a launch. */
fun interface ResultCallback {
    fun onResult(result: LaunchResult)
}
