/*
 * Shows two seek bars for a makeup's intensity and color, plus cancel and confirm buttons, and
 * sends every change to a MakeupAdjustListener found on attach. The last saved pair of values is
 * kept in the fragment's arguments as a BeautyIntensity under "key_beauty_intensity".
 * saveIntensity writes that pair and updateData reads it back onto the seek bars, using 0.85 and
 * 0.1 when nothing is stored. Because the pair sits in arguments, it survives recreation, and
 * onViewCreated applies it again before wiring the listeners. Cancel reports the stored pair so
 * the host can restore it, while confirm carries no values.
 */
package com.zenmerex.moxie.fusion.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.tellavo.framework.base.BaseFragment
import com.tellavo.framework.ext.MClickListener
import com.tellavo.zao.recorder.beautypanel.view.RecorderSeekBar2
import com.tellavo.zao.recorder.beautypanel.view.RecorderSeekBarListener
import com.zenmerex.moxie.fusion.bean.BeautyIntensity
import com.zenmerex.pep.R
import com.zenmerex.moxie.R as MoxieR
import feature.editor.beauty.panel.common.MakeupAdjustListener

class MakeupAdjustPanel: BaseFragment() {
    var listener: MakeupAdjustListener? = null

    override fun getLayout(): Int {
        return R.layout.fragment_makeup_adjust_panel_v2
    }

    override fun initView(contentView: View) {
    }

    companion object {
        fun create(): MakeupAdjustPanel {
            return MakeupAdjustPanel()
        }
    }

    /**
     * Records the pair the panel shows and later hands back on cancel, so it should be called
     * before the user starts adjusting.
     */
    fun saveIntensity(makeupIntensity: Float, makeupColor: Float) {
        // Fragment.setArguments throws once the fragment is added and its state is saved, so the
        // update is dropped in that case; a null fragment manager means the fragment is not added
        // and passes the check.
        if ((fragmentManager != null && fragmentManager!!.isDestroyed)
            || (fragmentManager != null && fragmentManager!!.isStateSaved)
        ) { // Skip when the fragment manager is destroyed or its state is already saved
            return
        }

        // Reusing the existing bundle keeps any other arguments already set on the fragment.
        val bundle = this.arguments ?: Bundle()
        // The constructor receives the color first and the intensity second.
        val intensity = BeautyIntensity(makeupColor, makeupIntensity)
        bundle.putParcelable("key_beauty_intensity", intensity)
        this.arguments = bundle

        updateData()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A nested panel reports to its parent fragment, otherwise to the host activity; whichever
        // it is must implement MakeupAdjustListener, or attaching fails with a RuntimeException.
        if (parentFragment != null) {
            listener = parentFragment as? MakeupAdjustListener ?: throw RuntimeException()
        } else {
            listener = context as? MakeupAdjustListener ?: throw RuntimeException()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This runs before any seek bar listener is set, so showing the restored values cannot
        // reach the listener callbacks below.
        updateData()

        requireView().findViewById<RecorderSeekBar2>(MoxieR.id.makeupIntensitySeek).let {
            it.setSeekBarListener(object : RecorderSeekBarListener{
                override fun onProcessUpdate(process: Float, fromUser: Boolean) {
                    listener?.onMakeupIntensityChanged(process, fromUser)
                }
            })
        }

        requireView().findViewById<RecorderSeekBar2>(MoxieR.id.makeupColorSeek).let {
            it.setSeekBarListener(object : RecorderSeekBarListener{
                override fun onProcessUpdate(process: Float, fromUser: Boolean) {
                    listener?.onMakeupColorChanged(process, fromUser)
                }
            })
        }

        requireView().findViewById<ImageView>(MoxieR.id.ivCancel).setOnClickListener(object : MClickListener(200) {
            override fun onSingleClick(view: View) {
                // Reads the pair stored by saveIntensity rather than the current seek bar
                // positions, so the host gets the values from before the user's edits; with
                // nothing saved it gets the same defaults as updateData.
                val oldParam = arguments?.getParcelable<BeautyIntensity>("key_beauty_intensity")

                val oldIntensity = oldParam?.makeupIntensity ?: 0.85F
                val oldColor = oldParam?.makeupColor ?: 0.1F

                listener?.onMakeupCancel(oldIntensity, oldColor)
            }
        })

        requireView().findViewById<ImageView>(MoxieR.id.ivConfirm).setOnClickListener(object : MClickListener(200) {
            override fun onSingleClick(view: View) {
                listener?.onMakeupConfirm()
            }
        })
    }

    /**
     * Can be called before the view exists: the null-safe view lookups then do nothing, and the
     * stored values appear when onViewCreated calls this again.
     */
    fun updateData() {
        val makeupParam = this.arguments?.getParcelable<BeautyIntensity>("key_beauty_intensity")

        val makeupIntensity = makeupParam?.makeupIntensity ?: 0.85F
        val makeupColor = makeupParam?.makeupColor ?: 0.1F

        view?.findViewById<RecorderSeekBar2>(MoxieR.id.makeupIntensitySeek)?.updateProgress(makeupIntensity, false)
        view?.findViewById<RecorderSeekBar2>(MoxieR.id.makeupColorSeek)?.updateProgress(makeupColor, false)
    }
}
