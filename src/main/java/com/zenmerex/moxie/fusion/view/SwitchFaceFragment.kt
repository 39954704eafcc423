/*
 * A bottom sheet that circle-crops and shows the image at the "from path" argument and the one at
 * the "to path" argument, with cancel and confirm buttons whose listeners receive this fragment.
 * onAttach picks the ItemActionListener from the parent fragment, or from the hosting context when
 * there is no parent.
 */
package com.zenmerex.moxie.fusion.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import app.fusion.ui.ItemActionListener
import app.fusion.ui.SwitchFaceCancelListener
import app.fusion.ui.SwitchFaceConfirmListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.tellavo.framework.view.RoundBottomSheetDialogFrag
import com.zenmerex.pep.R

class SwitchFaceFragment : RoundBottomSheetDialogFrag() {

    companion object

    var listener: ItemActionListener? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_switch_face
    }

    override fun initViews() {
        val ivFrom: ImageView = rootView.findViewById(R.id.ivCurFace)
        val ivTo: ImageView = rootView.findViewById(R.id.ivSwitchFace)
        val fromPath = arguments?.getString("from path")
        val toPath = arguments?.getString("to path")
        // Both paths are required; if either is missing, neither image is loaded and both views
        // stay empty.
        if (fromPath != null && toPath != null) {
            // Skipping the memory cache and using no disk cache makes Glide read the file again on
            // every show, so a file rewritten at the same path shows its new contents.
            Glide.with(ivFrom.context)
                .load(fromPath)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .circleCrop()
                .into(ivFrom)
            Glide.with(ivTo.context)
                .load(toPath)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .circleCrop()
                .into(ivTo)
        }
        rootView.findViewById<View>(R.id.tvCancel)?.setOnClickListener(
            SwitchFaceCancelListener(
                this
            )
        )
        rootView.findViewById<View>(R.id.tvConfirm)?.setOnClickListener(
            SwitchFaceConfirmListener(
                this
            )
        )
    }

    /**
     * A parent fragment takes precedence: if one exists but is not an ItemActionListener, the
     * context is not checked and listener stays null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        if (parent != null) {
            if (parent is ItemActionListener) {
                listener = parent
            }
        } else if (context is ItemActionListener) {
            listener = context
        }
    }
}
