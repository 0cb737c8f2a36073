package visibility

/**
 * Parameters for checking the visibility of a view
 *
 * @property minVisiblePercentage Min visible percent for check visibility
 * @property isIgnoreWindowFocus Ignore window focus when checking visibility
 * @property isIgnoreOverlap Ignore overlapping views when checking visibility
 */
internal class VisibilityParams(
    val minVisiblePercentage: Float,
    val isIgnoreWindowFocus: Boolean,
    val isIgnoreOverlap: Boolean
) {

    companion object {

        /**
         * Get the default [VisibilityParams]
         * @return [VisibilityParams]
         */
        val default: VisibilityParams
            get() = defaultLazy.value

        /* default params */
        private val defaultLazy: Lazy<VisibilityParams> = lazy(mode = LazyThreadSafetyMode.NONE) {
            // NONE mode skips locking, so concurrent first access to default is unsynchronized.
            builder().build()
        }

        /**
         * Create a Builder for a VisibilityParams.
         *
         * @return A fresh VisibilityParams Builder
         */
        fun builder(): Builder {
            // These presets override the Builder's field defaults: default params ignore both
            // window focus and overlap, with 50 as the minimum.
            return Builder()
                .setMinVisiblePercent(50f)
                .setIgnoreWindowFocus(true)
                .setIgnoreOverlap(true)
        }
    }

    /**
     * Internal constructor, so callers outside the module get builders only through builder() and
     * its presets.
     */
    class Builder internal constructor() {

        /**
         * Field defaults apply only to a Builder created directly; builder() replaces both flags
         * with true.
         */
        private var minVisiblePercent = 50f
        private var ignoreWindowFocus = false
        private var ignoreOverlap = false

        /**
         * Set the min visible percent for the element
         */
        fun setMinVisiblePercent(minVisiblePercentage: Float): Builder {
            // Stored as given; no range check is made.
            minVisiblePercent = minVisiblePercentage
            return this
        }

        /**
         * Set a Boolean value indicating whether the window focus state should be ignored
         */
        fun setIgnoreWindowFocus(isIgnoreWindowFocus: Boolean): Builder {
            ignoreWindowFocus = isIgnoreWindowFocus
            return this
        }

        /**
         * Set a Boolean value indicating whether overlapping views should be ignored
         */
        fun setIgnoreOverlap(isIgnoreOverlap: Boolean): Builder {
            ignoreOverlap = isIgnoreOverlap
            return this
        }

        /**
         * Create a Params from the current settings
         */
        fun build(): VisibilityParams {
            return VisibilityParams(minVisiblePercent, ignoreWindowFocus, ignoreOverlap)
        }

    }

}
