/*
 * Shows a network error placeholder inflated lazily from a ViewStub, whose retry text view
 * forwards clicks to the current Callback. show inflates on first use and sets visibility and
 * whether retry is enabled; hide needs contentView, which stays null until then.
 */
package com.tellavo.framework.view

import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.annotation.Px
import com.tellavo.framework.R

open class NetworkErrorView(
		private val viewStub: ViewStub,
		private var callback: Callback?,
        @Px private var height: Int = 0
) {
    var tvPrompt: TextView? = null
    var contentView: View? = null

	fun init() {
		contentView = viewStub.inflate()
        if (height > 0) {
            contentView!!.let {
                var layoutParams = it.layoutParams
                layoutParams.height = height
                it.layoutParams = layoutParams
            }
        }
		contentView!!.apply {
			tvPrompt = findViewById(R.id.network_error_retry)
		}
		// The listener reads callback at click time, so a later setCallback takes effect, and a
		// null callback ignores the click.
		this.tvPrompt?.setOnClickListener {
			this.callback?.onRetry()
		}
	}

	fun isVisible(): Boolean {
		return this.contentView != null && this.contentView!!.visibility == View.VISIBLE
	}

	fun setCallback(callback: Callback) {
		this.callback = callback
	}

	fun hide() {
		this.contentView!!.visibility = View.GONE
	}

	fun show(prompt: String, retryEnable: Boolean = true) {
		if (this.contentView == null) {
			this.init()
		}
        tvPrompt?.text = prompt
		this.contentView!!.visibility = View.VISIBLE
        tvPrompt?.isEnabled = retryEnable
	}

	fun show() {
		if (this.contentView == null) {
			this.init()
		}
		this.contentView!!.visibility = View.VISIBLE
        // The no-argument show keeps the last prompt but re-enables retry.
        tvPrompt?.isEnabled = true
	}

	interface Callback {
		fun onRetry()
	}
}
