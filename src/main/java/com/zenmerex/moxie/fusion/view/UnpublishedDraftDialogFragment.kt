/*
 * Bottom sheet that offers to reuse an unpublished draft. showWithTargetId stores the draft id in
 * the arguments before showing. initViews then reads that id back and looks up its local target
 * info. It dismisses when the id is null or empty, or when the info is missing or invalid.
 * Otherwise it loads the target image and wires the use-draft button.
 */
package com.zenmerex.moxie.fusion.view

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.fusion.ui.FusionListener
import app.fusion.ui.UnpublishedDraftClickListener
import com.bumptech.glide.Glide
import com.tellavo.framework.view.RoundBottomSheetDialogFrag
import com.zenmerex.moxie.fusion.manager.LocalBeautyFaceManager
import com.zenmerex.pep.R

class UnpublishedDraftDialogFragment :
    RoundBottomSheetDialogFrag() {

    companion object

    private var targetImageView: ImageView? = null
    private var useDraftButton: TextView? = null

    fun showWithTargetId(
        draftTargetId: String,
        manager: FragmentManager,
        tag: String?
    ) {
        // An existing arguments bundle is reused, so other arguments survive and only the draft id
        // key is overwritten.
        val args = arguments ?: Bundle()
        args.putString("draft_target_id", draftTargetId)
        arguments = args
        super.show(manager, tag)
    }

    override fun initViews() {
        targetImageView = rootView.findViewById(R.id.ivTarget)
        useDraftButton = rootView.findViewById(R.id.tvUseDraft)
        val discardView = rootView.findViewById<TextView>(R.id.tvDiscard)
        // This key must match the one written in showWithTargetId.
        val draftTaskId = arguments?.getString("draft_target_id")
        if (draftTaskId.isNullOrEmpty()) {
            dismiss()
            return
        }
        // The lookup runs only after the id check, so it never receives a null or empty id.
        val targetInfo = LocalBeautyFaceManager.getLocalTargetInfo(draftTaskId)
        if (targetInfo == null || !targetInfo.isValid()) {
            dismiss()
            return
        }

        // Glide ties the load to the ImageView and decodes the draft's srcUri into it.
        Glide.with(targetImageView!!)
            .load(Uri.parse(targetInfo.srcUri))
            .into(targetImageView!!)

        // The listener gets both this dialog and the draft id.
        useDraftButton?.setOnClickListener(UnpublishedDraftClickListener(this, draftTaskId))
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_unpublished_draft
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        if (parent != null) {
            if (parent is FusionListener) {
                parent as FusionListener
            }
        } else if (context is FusionListener) {
            context as FusionListener
        }
    }
}
