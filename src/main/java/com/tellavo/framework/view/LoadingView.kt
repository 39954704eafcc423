/*
 * An image view with a loading drawable that spins by a view animation: show(true) makes it
 * visible and starts the animation, while show(false) stops it and removes the view from layout.
 */
package com.tellavo.framework.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatImageView
import com.tellavo.framework.R

@SuppressLint("ViewConstructor")
class LoadingView(
    context: Context?,
    attr: AttributeSet?
) : AppCompatImageView(context!!, attr, 0) {
    init {
        setImageResource(R.drawable.ic_loading)
    }

    fun show(flag: Boolean) {
        if (flag) {
            visibility = View.VISIBLE
            startAnimation(
                AnimationUtils.loadAnimation(context, R.anim.anim_ic_loading)
            )
        } else {
            clearAnimation()
            visibility = View.GONE
        }
    }
}
