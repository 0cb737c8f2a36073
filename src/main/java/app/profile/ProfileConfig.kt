package app.profile

/** The kind of creative that ad markup holds, and where that verdict came from. */
data class ProfileConfig(val type: ProfileType, val source: ProfileSource) {

    companion object {
        fun unclassified(): ProfileConfig = ProfileConfig(ProfileType.UNCLASSIFIED, ProfileSource.NONE)
    }
}

enum class ProfileType { PLAYABLE, LIKELY_PLAYABLE, INTERACTIVE_HTML, UNCLASSIFIED }

enum class ProfileSource { ADM_HINT, NONE }
