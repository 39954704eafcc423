/*
 * Slider fragment that adjusts one beauty setting and has confirm and cancel buttons. Its settings
 * live in the arguments bundle: updateParams writes them and calls updateData, which copies them
 * into fields, the seek bar and the title. Because updateData returns early until initView has
 * found the seek bar, values set before that are applied when the view is built. Slider moves,
 * confirm and cancel go to the BeautySlidePanelListener that onAttach resolves.
 */
package com.tellavo.zao.recorder.beautypanel.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.tellavo.framework.base.BaseFragment
import com.tellavo.zao.recorder.R

class BeautySlidePanel : BaseFragment() {


    companion object {
        fun newInstance(): BeautySlidePanel {
            return BeautySlidePanel()
        }

        const val KEY_SLIDE_TYPE = "key_slide_type"
        const val KEY_START_VAL = "key_start_val"
        const val KEY_SLIDE_TITLE = "key_slide_title"
    }

    private var seekBar: RecorderSeekBar2? = null
    private var vgCancel: View? = null
    private var vgConfirm: View? = null
    private var slideTitleTv: TextView? = null
    /**
     * Stays -1 until updateData reads KEY_SLIDE_TYPE; if that key is absent, getInt returns 0.
     */
    private var slideType = -1
    private var progress = 0f
    private var slideTitle: String? = null
    private var transaction: BeautySlidePanelListener? = null

    private fun updateData() {
        if (seekBar == null) {
            return
        }
        val args = arguments
        args ?: return
        slideType = args.getInt(KEY_SLIDE_TYPE)
        progress = args.getFloat(KEY_START_VAL)
        seekBar?.updateProgress(progress, false)
        slideTitle = args.getString(KEY_SLIDE_TITLE)
        slideTitleTv?.apply {
            text = slideTitle ?: ""
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayout(): Int {
        return R.layout.r_dialog_beauty_slide
    }

    override fun initView(rootView: View) {
        seekBar = rootView.findViewById(R.id.seekBar)
        vgCancel = rootView.findViewById(R.id.vgCancel)
        vgConfirm = rootView.findViewById(R.id.vgConfirm)
        slideTitleTv = rootView.findViewById(R.id.slideTitleTv)
        seekBar?.seekBarListener = (object : RecorderSeekBarListener {
            // While a touch is down, the title shows slideTitle; otherwise it shows the ratio as a
            // truncated whole percent, so 0.375 becomes 37%.
            override fun onProcessUpdate(curRatio: Float, touchDown: Boolean) {
                transaction?.onSlideChange(
                    slideType,
                    curRatio,
                    touchDown
                )
                slideTitleTv?.apply {
                    text = if (touchDown) {
                        slideTitle
                    } else {
                        StringBuilder().append(
                            (curRatio * 100).toInt()
                        ).append('%').toString()
                    }
                }
            }
        })
        // Confirm reports the seek bar's current progress, not the stored start value; nothing is
        // sent if no listener or seek bar is set.
        vgConfirm?.setOnClickListener {
            transaction?.let {
                seekBar?.apply {
                    it.onSlideConfirm(slideType, curProgress)
                }
            }
        }
        vgCancel?.setOnClickListener {
            transaction?.onSlideCancel(slideType)
        }
        updateData()
    }

    /**
     * A parent fragment takes precedence over the hosting context; whichever one is used must
     * implement BeautySlidePanelListener, or a RuntimeException is thrown.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment != null) {
            if (parentFragment !is BeautySlidePanelListener) {
                throw RuntimeException("host must impl BeautySlidePanelListener")
            }
            transaction = parentFragment as BeautySlidePanelListener
        } else {
            if (context !is BeautySlidePanelListener) {
                throw RuntimeException("host must impl BeautySlidePanelListener")
            }
            transaction = context
        }
    }

    fun updateParams(slideType: Int, startVal: Float, slideTitle: String = "") {
        // Skips the update once the fragment manager is destroyed or has saved its state, because
        // the arguments of an added fragment may not be changed then; when there is no fragment
        // manager yet, the update goes ahead.
        if (fragmentManager?.isDestroyed != true && fragmentManager?.isStateSaved != true) {
            val args = arguments ?: Bundle()
            args.apply {
                putInt(KEY_SLIDE_TYPE, slideType)
                putFloat(KEY_START_VAL, startVal)
                putString(KEY_SLIDE_TITLE, slideTitle)
            }
            arguments = args
            updateData()
        }
    }
}
