package urlopen

/** The kinds of launch that are reported. */
enum class LaunchType {
    InlineInstall
}
