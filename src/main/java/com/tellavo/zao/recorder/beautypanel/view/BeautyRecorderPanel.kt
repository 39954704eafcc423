/*
 * Bottom sheet with a single seek bar shared by two modes, skin light and thin face. Each mode
 * keeps its own value in a public field. Moving the bar writes the value for the current mode and
 * sends it to the listener at once, and confirm sends both values. setupDialog builds the sheet,
 * then finds the views, wires events and applies the starting value, in that order. Values set on
 * the fields before the first layout are the ones shown, as a truncated percentage.
 */
package com.tellavo.zao.recorder.beautypanel.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import com.tellavo.framework.ext.MClickListener
import com.tellavo.zao.recorder.R
import com.tellavo.zao.recorder.RecorderUtil
import com.tellavo.zao.recorder.widget.EditorSeekBarV3
import com.tellavo.zao.recorder.widget.SeekPosChangedListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class BeautyRecorderPanel : BottomSheetDialogFragment() {

    private lateinit var rootView: View
    private lateinit var seekBar: EditorSeekBarV3
    private lateinit var cancelTv: FrameLayout
    private lateinit var confirmTv: FrameLayout
    private lateinit var descTv: TextView
    private lateinit var skinTv: TextView
    private lateinit var thinTv: TextView
    var beautyRecorderPanelListener: BeautyRecorderPanelListener? = null
    /**
     * Last value for each mode. Switching modes restores it, and 0.456 is shown as "45%".
     */
    var startThinSeekVal: Float = 0f
    var startSkinLightSeekVal: Float = 0f
    /**
     * Starts in skin mode, but tab colours and the description are only set once setCurMode runs
     * on a tab click.
     */
    private var curMode = MODE_SKIN
    private lateinit var progressTv: TextView

    companion object {

        fun newInstance(): BeautyRecorderPanel {
            return BeautyRecorderPanel()
        }

        const val MODE_SKIN = 1
        const val MODE_THINFACE = 2
        const val TAG = "BeautyAdjustPanelView"
    }

    override fun getTheme(): Int {
        return R.style.RecorderBottomSheetDialog
    }

    /**
     * A cancel of the dialog, for example by back press, is reported the same way as the cancel
     * button.
     */
    override fun onCancel(dialog: DialogInterface) {
        beautyRecorderPanelListener?.onCancelClick()
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        rootView = View.inflate(context, R.layout.r_panel_beauty_recorder, null)
        dialog.setContentView(rootView)

        val layoutParams = rootView.layoutParams
        // The sheet height is forced to a fixed dimension instead of wrapping its content.
        layoutParams.height = resources.getDimension(R.dimen.r_photo_edit_panel_height).toInt()
        rootView.layoutParams = layoutParams
        val behavior: BottomSheetBehavior<View> =
            BottomSheetBehavior.from(dialog.findViewById(R.id.design_bottom_sheet))
        // Stops the user from dragging the sheet down to hide it, so it closes only through
        // confirm, cancel or a dialog cancel.
        behavior.isHideable = false

        // Views must be found first, because the event and data steps use these lateinit fields.
        initView()
        initEvent()
        initData()
    }

    private fun initData() {
        // Apply the initial progress once the seek bar has been laid out
        seekBar.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed at once so the starting value is applied only on the first layout. Later
                // layout passes would otherwise reset what the user chose.
                seekBar.viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (curMode == MODE_SKIN) {
                    progressTv.text = "${(startSkinLightSeekVal * 100).toInt()}%"
                    seekBar.setProgress(startSkinLightSeekVal)
                } else {
                    progressTv.text = "${(startThinSeekVal * 100).toInt()}%"
                    seekBar.setProgress(startThinSeekVal)
                }
            }
        })
    }

    private fun initEvent() {

        seekBar.setSeekPosChangedListener(object : SeekPosChangedListener {
            // The end flag is ignored, so every move updates the stored value and notifies the
            // listener.
            override fun onSeekPosChanged(seekPos: Float, end: Boolean) {
                RecorderUtil.logInfo(TAG, "makeupSeekBar update, progress:$seekPos")
                progressTv.text = "${(seekPos * 100).toInt()}%"
                if (curMode == MODE_SKIN) {
                    startSkinLightSeekVal = seekPos
                    beautyRecorderPanelListener?.onSkinLightChange(startSkinLightSeekVal)
                } else {
                    startThinSeekVal = seekPos
                    beautyRecorderPanelListener?.onThinChange(startThinSeekVal)
                }
            }
        })
        confirmTv.setOnClickListener {
            // Both values are sent, including the one for the mode that is not on screen.
            beautyRecorderPanelListener?.onConfirmClick(startSkinLightSeekVal, startThinSeekVal)
            dismiss()
        }
        cancelTv.setOnClickListener {
            // dismiss does not call onCancel, so the listener hears one cancel.
            beautyRecorderPanelListener?.onCancelClick()
            dismiss()
        }
        skinTv.setOnClickListener(object : MClickListener() {
            override fun onSingleClick(view: View) {
                setCurMode(MODE_SKIN)
            }
        })
        thinTv.setOnClickListener(object : MClickListener() {
            override fun onSingleClick(view: View) {
                setCurMode(MODE_THINFACE)
            }
        })
    }

    private fun initView() {

        seekBar = rootView.findViewById(R.id.seekBar)
        cancelTv = rootView.findViewById(R.id.vgCancel)
        confirmTv = rootView.findViewById(R.id.vgConfirm)
        descTv = rootView.findViewById(R.id.descTv)
        skinTv = rootView.findViewById(R.id.skinTv)
        thinTv = rootView.findViewById(R.id.thinTv)
        progressTv = rootView.findViewById(R.id.progressTv)

    }

    /**
     * Highlights the chosen tab, loads its saved value into the bar and label, and switches the
     * description text.
     */
    private fun setCurMode(mode: Int) {
        curMode = mode
        if (curMode == MODE_SKIN) {
            skinTv.setTextColor(Color.parseColor("#19d3da"))
            thinTv.setTextColor(Color.parseColor("#b8b8b8"))
            progressTv.text = "${(startSkinLightSeekVal * 100).toInt()}%"
            seekBar.setProgress(startSkinLightSeekVal)
        } else {
            thinTv.setTextColor(Color.parseColor("#19d3da"))
            skinTv.setTextColor(Color.parseColor("#b8b8b8"))
            progressTv.text = "${(startThinSeekVal * 100).toInt()}%"
            seekBar.setProgress(startThinSeekVal)
        }
        descTv.text = if (curMode == MODE_SKIN) {
            getString(R.string.editor_skin_smoothing_module)
        } else {
            getString(R.string.editor_thin_face_module)
        }
    }


}
