/*
 * Makes a ViewFlipper that shows a new child every 3 seconds. Each new view slides in from one
 * height below while the old one slides up one height, over 500 ms. setViews replaces all children
 * and flips only when there are at least two.
 */
package com.pelledex.hls.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ViewFlipper

/** Scrolls its views upwards one by one (the home hot words). */
class UpView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewFlipper(context, attrs) {

    init {
        setFlipInterval(3000)
        setInAnimation(slide(1f, 0f))
        setOutAnimation(slide(0f, -1f))
    }

    /**
     * Offsets are fractions of the view's own height: 1f to 0f enters from below, and 0f to -1f
     * leaves above.
     */
    private fun slide(fromY: Float, toY: Float) = TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY
    ).apply { duration = 500 }

    fun setViews(views: List<View>) {
        stopFlipping()
        removeAllViews()
        for (v in views) {
            addView(v, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        if (views.size > 1) {
            startFlipping()
        }
    }
}
