package urlopen

/** An error that a tracker or measurer reports. */
data class ErrorInfo(val message: String)
