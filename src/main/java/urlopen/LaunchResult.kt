package urlopen

/** The outcome of a launch: whether it started, and as what kind when known. */
data class LaunchResult(val success: Boolean, val type: LaunchType? = null) {
    companion object {
        fun failure() = LaunchResult(false)
    }
}
