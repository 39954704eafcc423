/*
 * Shows a blocking loading dialog for a fusion flow that neither the back key nor a touch outside
 * can cancel. When the view is created, it reads the clip type once from FusionFlowViewModel's
 * innerStatus to choose between the clothes and makeup animations. Later status updates only
 * change the status text.
 */
package com.zenmerex.moxie.fusion.view

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import app.glide.ImageLoader
import com.zenmerex.moxie.fusion.presenter.FusionFlowViewModel
import com.zenmerex.pep.R

class FusionLoadingFragment: DialogFragment() {

    private var makeupLoadingView: ImageView? = null
    private var clothesLoadingView: ImageView? = null

    private var statusView: TextView? = null

    private val viewModel by activityViewModels<FusionFlowViewModel>()


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // These flags disable cancelling at the dialog level, and the fragment-level flag is set
        // again in onCreateView.
        return super.onCreateDialog(savedInstanceState).also {
            it.setCancelable(false)
            it.setCanceledOnTouchOutside(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.dialog_fusion_block_loading, container, false)

        makeupLoadingView = root.findViewById(R.id.ivMakeupLoading)

        clothesLoadingView = root.findViewById(R.id.ivClothesLoading)

        statusView = root.findViewById(R.id.tvStatus)

        // This value is read only once. If innerStatus has no value yet, the clip type is null and
        // the makeup animation is used, and later clip type changes do not swap the animation.
        val clipType = viewModel.innerStatus.value?.clipType


        // Clip type 2 shows the clothes animation, everything else the makeup one
        if(clipType == 2){
            clothesLoadingView?.visibility = View.VISIBLE
            makeupLoadingView?.visibility = View.GONE
            ImageLoader(R.drawable.cloth_loading).apply {
                enableAutoPlay = true
            }.into(clothesLoadingView!!)
        } else {
            clothesLoadingView?.visibility = View.GONE
            makeupLoadingView?.visibility = View.VISIBLE
            ImageLoader(R.drawable.makeup_loading).apply {
                enableAutoPlay = true
            }.into(makeupLoadingView!!)
        }

        viewModel.innerStatus.observe(viewLifecycleOwner){
            // A null description clears the text instead of leaving the previous status in place.
            val desc = it.flowStatusDesc ?: ""
            statusView?.text = desc
        }

        statusView?.visibility = View.GONE

        // DialogFragment applies its own cancelable flag to the dialog, so this is needed in
        // addition to the dialog-level calls.
        isCancelable = false

        return root
    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun getTheme(): Int = R.style.CustomDialog
}
