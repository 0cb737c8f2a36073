/*
 * Holds one element's layout: size in dp or as percentages, optional Alignment bindings for each
 * side and both centres, margins and translation in dp, and a z-order. Sizes stay as dp floats and
 * become whole pixels only when a getter is called with a Context, through DensityUtils.dpToPx.
 * The nested Builder mirrors every constructor parameter with the same defaults and hands them to
 * the constructor in build().
 */
package app.motion

import android.content.Context
import app.util.DensityUtils

/**
 * As a data class, equals, hashCode and copy() cover all seventeen constructor properties, private
 * ones included. Each number defaults to zero and each binding to null, the same as in the
 * Builder.
 */
data class ElementLayoutParams(
    private val width: Float = 0F,
    private val height: Float = 0F,
    val widthPercent: Float = 0F,
    val heightPercent: Float = 0F,
    val leftSideBindParams: Alignment? = null,
    val topSideBindParams: Alignment? = null,
    val rightSideBindParams: Alignment? = null,
    val bottomSideBindParams: Alignment? = null,
    val centerXSideBindParams: Alignment? = null,
    val centerYSideBindParams: Alignment? = null,
    private val marginLeft: Float = 0F,
    private val marginTop: Float = 0F,
    private val marginRight: Float = 0F,
    private val marginBottom: Float = 0F,
    private val translationX: Float = 0F,
    private val translationY: Float = 0F,
    val zIndex: Int = 0
) {

    /**
     * The pixel result depends on the density of the given Context's display, so the same params
     * can give different sizes on different screens.
     */
    fun getWidthPx(context: Context): Int {
        return DensityUtils.dpToPx(context, width)
    }

    fun getHeightPx(context: Context): Int {
        return DensityUtils.dpToPx(context, height)
    }

    /**
     * Margins use the same dp-to-pixel conversion as width and height; each call converts again
     * and nothing is cached.
     */
    fun getMarginLeftPx(context: Context): Int {
        return DensityUtils.dpToPx(context, marginLeft)
    }

    fun getMarginTopPx(context: Context): Int {
        return DensityUtils.dpToPx(context, marginTop)
    }

    fun getMarginRightPx(context: Context): Int {
        return DensityUtils.dpToPx(context, marginRight)
    }

    fun getMarginBottomPx(context: Context): Int {
        return DensityUtils.dpToPx(context, marginBottom)
    }

    /**
     * Each setter overwrites its field, so the last call for a field wins, and fields never set
     * keep their defaults.
     */
    class Builder {
        private var width: Float = 0F
        private var height: Float = 0F
        private var widthPercent: Float = 0F
        private var heightPercent: Float = 0F
        private var leftSideBindParams: Alignment? = null
        private var topSideBindParams: Alignment? = null
        private var rightSideBindParams: Alignment? = null
        private var bottomSideBindParams: Alignment? = null
        private var centerXSideBindParams: Alignment? = null
        private var centerYSideBindParams: Alignment? = null
        private var marginLeft: Float = 0F
        private var marginTop: Float = 0F
        private var marginRight: Float = 0F
        private var marginBottom: Float = 0F
        private var translationX: Float = 0F
        private var translationY: Float = 0F
        private var zIndex: Int = 0

        /**
         * Takes dp and stores it unchanged; getWidthPx converts it to pixels later.
         */
        fun setWidthDp(widthDp: Float): Builder {
            this.width = widthDp
            return this
        }

        fun setHeightDp(heightDp: Float): Builder {
            this.height = heightDp
            return this
        }

        /**
         * Stored as given, with no clamping or range check.
         */
        fun setWidthPercent(widthPercent: Float): Builder {
            this.widthPercent = widthPercent
            return this
        }

        fun setHeightPercent(heightPercent: Float): Builder {
            this.heightPercent = heightPercent
            return this
        }

        /**
         * Passing null clears an earlier binding for this side.
         */
        fun setLeftSideBindParams(leftSideBindParams: Alignment?): Builder {
            this.leftSideBindParams = leftSideBindParams
            return this
        }

        fun setTopSideBindParams(topSideBindParams: Alignment?): Builder {
            this.topSideBindParams = topSideBindParams
            return this
        }

        fun setRightSideBindParams(rightSideBindParams: Alignment?): Builder {
            this.rightSideBindParams = rightSideBindParams
            return this
        }

        fun setBottomSideBindParams(bottomSideBindParams: Alignment?): Builder {
            this.bottomSideBindParams = bottomSideBindParams
            return this
        }

        /**
         * Returns nothing, so it must be called as its own statement rather than inside a setter
         * chain; the same holds for setCenterYSideBindParams.
         */
        fun setCenterXSideBindParams(centerXSideBindParams: Alignment?) {
            this.centerXSideBindParams = centerXSideBindParams
        }

        fun setCenterYSideBindParams(centerYSideBindParams: Alignment?) {
            this.centerYSideBindParams = centerYSideBindParams
        }

        fun setMarginLeftDp(marginLeftDp: Float): Builder {
            this.marginLeft = marginLeftDp
            return this
        }

        fun setMarginTopDp(marginTopDp: Float): Builder {
            this.marginTop = marginTopDp
            return this
        }

        fun setMarginRightDp(marginRightDp: Float): Builder {
            this.marginRight = marginRightDp
            return this
        }

        fun setMarginBottomDp(marginBottomDp: Float): Builder {
            this.marginBottom = marginBottomDp
            return this
        }

        /**
         * Translation is kept in dp, like the margins.
         */
        fun setTranslationXDp(translationXDp: Float): Builder {
            this.translationX = translationXDp
            return this
        }

        fun setTranslationYDp(translationYDp: Float): Builder {
            this.translationY = translationYDp
            return this
        }

        fun setZIndex(zIndex: Int): Builder {
            this.zIndex = zIndex
            return this
        }

        /**
         * Arguments are positional, so their order must match the constructor's parameter list;
         * swapping two Float fields would still compile but exchange their values.
         */
        fun build(): ElementLayoutParams {
            return ElementLayoutParams(
                width,
                height,
                widthPercent,
                heightPercent,
                leftSideBindParams,
                topSideBindParams,
                rightSideBindParams,
                bottomSideBindParams,
                centerXSideBindParams,
                centerYSideBindParams,
                marginLeft,
                marginTop,
                marginRight,
                marginBottom,
                translationX,
                translationY,
                zIndex
            )
        }
    }
}
