/*
 * Shows a bottom sheet of crop ratio choices (original, 1:1, "4:3", "16:9") and reports the chosen
 * one to the host context. onAttach refuses any context that does not implement
 * OnRatioSelectedListener. Each option click does the same steps: unless it is already selected,
 * it calls the listener, clears the highlight on the previously selected view, records its own id
 * in selectedId and highlights itself. The sheet is then dismissed. selectedId belongs to this
 * fragment instance, so the highlight survives reopening the same instance but starts over in a
 * new one.
 */
package com.zenmerex.moxie.crop.view

import android.content.Context
import android.view.View
import android.widget.TextView
import com.tellavo.framework.view.RoundBottomSheetDialogFrag
import com.zenmerex.pep.R

class FixRatioPanelFragment : RoundBottomSheetDialogFrag() {

    override fun getLayoutResId(): Int = R.layout.crop_frag_ratio_panel

    override fun initViews() {
        fview<TextView>(R.id.tv_return_to_origin).apply {
            // The original option counts as selected both when chosen and while nothing has been
            // chosen yet (selectedId is -1).
            isSelected = selectedId == id || selectedId < 0
            setOnClickListener {
                if (selectedId != id) {
                    this@FixRatioPanelFragment.context?.let {
                        if (it is OnRatioSelectedListener) {
                            it.onReturnToOrigin()
                        }
                    }
                    // The ?. skips clearing when no view with the stored id is found, as on the
                    // first pick.
                    this@FixRatioPanelFragment.rootView.findViewById<View>(selectedId)?.isSelected = false
                    selectedId = id
                    isSelected = true
                }
                // Dismisses even when the tapped option was already selected, in which case the
                // listener is not called.
                dismiss()
            }
        }
        fview<TextView>(R.id.tv_fix_1_1).apply {
            isSelected = selectedId == id
            setOnClickListener {
                if (selectedId != id) {
                    this@FixRatioPanelFragment.context?.let {
                        if (it is OnRatioSelectedListener) {
                            it.setRatio(1, 1)
                        }
                    }
                    this@FixRatioPanelFragment.rootView.findViewById<View>(selectedId)?.isSelected = false
                    selectedId = id
                    isSelected = true
                }
                dismiss()
            }
        }
        fview<TextView>(R.id.tv_fix_4_3).apply {
            isSelected = selectedId == id
            setOnClickListener {
                if (selectedId != id) {
                    this@FixRatioPanelFragment.context?.let {
                        if (it is OnRatioSelectedListener) {
                            // The listener receives 3, 4 for this option.
                            it.setRatio(3, 4)
                        }
                    }
                    this@FixRatioPanelFragment.rootView.findViewById<View>(selectedId)?.isSelected = false
                    selectedId = id
                    isSelected = true
                }
                dismiss()
            }
        }
        fview<TextView>(R.id.tv_fix_16_9).apply {
            isSelected = selectedId == id

            setOnClickListener {
                if (selectedId != id) {
                    this@FixRatioPanelFragment.context?.let {
                        if (it is OnRatioSelectedListener) {
                            // The listener receives 9, 16 for this option.
                            it.setRatio(9, 16)
                        }
                    }
                    this@FixRatioPanelFragment.rootView.findViewById<View>(selectedId)?.isSelected = false
                    selectedId = id
                    isSelected = true
                }
                dismiss()
            }
        }
        fview<View>(R.id.tv_cancel) { dismiss() }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This makes the host a required listener, so the context checks in the click handlers
        // only matter while the fragment is detached.
        if (context !is OnRatioSelectedListener)
            throw RuntimeException("activity should implements Listener")
    }

    interface OnRatioSelectedListener {
        fun setRatio(x: Int, y: Int)
        fun onReturnToOrigin()
    }

    /**
     * -1 means no choice has been made, which initViews shows as the original ratio being
     * selected.
     */
    private var selectedId = -1

}
