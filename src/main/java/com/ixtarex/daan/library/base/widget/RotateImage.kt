/*
 * Turns its image one full circle per second, repeating without end at a constant speed.
 */
package com.ixtarex.daan.library.base.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView

/**
 * Loading spinner: an image that turns round while started.
 */
class RotateImage @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private val animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).apply {
        duration = 1000
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
    }

    fun startAnimator() {
        // The isStarted check keeps a second call from restarting the animator, which would snap
        // the turn back to 0.
        if (!animator.isStarted) animator.start()
    }

    fun stopAnimator() {
        animator.cancel()
        // Cancel leaves the last angle in place, so the rotation is set back to upright here.
        rotation = 0f
    }
}
