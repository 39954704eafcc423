/*
 * Fragment with a seek bar, a progress label and cancel and confirm views. It forwards each slide,
 * confirm and cancel to an AdjustPanelCallback, tagged with the current slide type. Slide type,
 * start value and title are stored in the arguments bundle by setSlideParams. applyArguments
 * applies them both from initView and on every setSlideParams call, so the bar is initialised
 * whichever happens first. onAttach picks the callback.
 */
package com.zenmerex.moxie.fusion.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.tellavo.framework.base.BaseFragment
import com.tellavo.zao.recorder.widget.EditorSeekBar
import com.tellavo.zao.recorder.widget.SeekPosChangedListener
import com.zenmerex.pep.R
import app.editor.fusion.adjust.item.AdjustPanelCallback
import app.editor.fusion.adjust.item.PanelDismissListener

class BeautySlidePanel : BaseFragment(), PanelDismissListener {

    companion object {
        fun newInstance(): BeautySlidePanel {
            return BeautySlidePanel()
        }
    }

    private var seekBar: EditorSeekBar? = null
    private var cancelView: View? = null
    private var confirmView: View? = null

    /**
     * Stays -1 until arguments are applied; events sent before that carry -1.
     */
    private var slideType: Int = -1
    private var startValue: Float = 0f

    private var listener: AdjustPanelCallback? = null
    private var progressText: TextView? = null
    private var slideTitle: String? = null

    override fun getLayout(): Int = R.layout.fragment_beauty_slide_panel

    override fun initView(contentView: View) {
        seekBar = contentView.findViewById(R.id.seekBar)
        cancelView = contentView.findViewById(R.id.vgCancel)
        confirmView = contentView.findViewById(R.id.vgConfirm)
        progressText = contentView.findViewById(R.id.tvProgress)
        seekBar?.setSeekPosChangedListener(object : SeekPosChangedListener {
            override fun onSeekPosChanged(seekPos: Float, complete: Boolean) {
                listener?.onSlide(slideType, seekPos, complete)
                // The label reads "title • NN%", for example title "Smooth" at 0.425 gives "Smooth
                // • 42%", because toInt truncates 42.5. A null or blank title shows only "42%".
                progressText?.text = buildString {
                    slideTitle.let {
                        if (!it.isNullOrBlank()) {
                            append(it)
                            append(" • ")
                        }
                    }
                    append((seekPos * 100).toInt())
                    append('%')
                }
            }

        })
        confirmView?.setOnClickListener {
            listener?.run {
                // Confirm reports the bar's current progress, not startValue; nothing is sent
                // while the listener or seek bar is null.
                seekBar?.run {
                    onSlideConfirm(slideType, progress)
                }
            }
        }
        cancelView?.setOnClickListener {
            listener?.onSlideCancel(slideType)
        }
        applyArguments()
    }

    override fun clickCancel() {
        // Going through performClick gives the same path as tapping cancel; before initView sets
        // cancelView this does nothing.
        cancelView?.performClick()
    }

    override fun onShow() {
    }

    override fun onHide() {
    }

    /**
     * Before the view exists seekBar is null and nothing is applied; the values wait in arguments
     * until initView calls this again. Missing keys read as the Bundle defaults 0 and 0f.
     */
    private fun applyArguments() {
        // 滑块的位置需要初始化一次
        // 可能是Fragment第一次初始化，也可能是view先于Fragment初始化，不管哪个，这里都需要初始化一次
        seekBar?.run {
            arguments?.let { args ->
                slideType = args.getInt("key_slide_type")
                startValue = args.getFloat("key_start_val")
                setProgress(startValue)
                slideTitle = args.getString("key_slide_title")
                progressText?.text = slideTitle.let {
                    if (it.isNullOrBlank()) {
                        buildString {
                            append((startValue * 100).toInt())
                            append('%')
                        }
                    } else {
                        buildString {
                            append(it)
                            append(" • ")
                            append((startValue * 100).toInt())
                            append('%')
                        }
                    }
                }
            }
        }
    }

    fun setSlideParams(slideType: Int, start: Float, slideTitle: String) {
        // Replacing arguments after the manager has saved state throws IllegalStateException, so
        // the call is dropped then. With no fragment manager both checks are false and the call
        // proceeds.
        if (fragmentManager?.isDestroyed == true ||
            fragmentManager?.isStateSaved == true
        ) {
            return
        }
        // Reuses the existing bundle so that any other keys in it are kept.
        arguments = (arguments ?: Bundle()).apply {
            putInt("key_slide_type", slideType)
            putFloat("key_start_val", start)
            putString("key_slide_title", slideTitle)
        }
        applyArguments()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        // 有父Fragment时优先用它作为回调，否则使用宿主Context
        if (parent != null) {
            // A parent fragment that does not implement the callback leaves listener null; the
            // context is not tried in that case.
            if (parent is AdjustPanelCallback) {
                listener = parent
            }
        } else if (context is AdjustPanelCallback) {
            listener = context
        }
    }
}
