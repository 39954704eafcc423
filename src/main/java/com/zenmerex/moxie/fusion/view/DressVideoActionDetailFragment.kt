/*
 * Builds the action sheet from its arguments: the brief action info drives the title, cover and
 * video, and the clip id goes with the action id to the view model to load the detail. The detail
 * lands in the view model's LiveData, whose observer fills the description and the subscribe
 * button. Click and player listeners from app.fusion.ui get this fragment and reach its state
 * through the public getters and showLoading/hideLoading. The view model outlives a view
 * re-creation, so a detail already loaded is reused instead of requested again.
 */
package com.zenmerex.moxie.fusion.view

import android.content.Context
import android.os.Bundle
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import app.fusion.ui.DressVideoActionListener
import app.fusion.ui.DressVideoCloseClickListener
import app.fusion.ui.DressVideoDismissClickListener
import app.fusion.ui.DressVideoPlayClickListener
import app.fusion.ui.DressVideoPlayerListener
import app.fusion.ui.DressVideoSubscribeClickListener
import com.bumptech.glide.Glide
import com.tellavo.framework.view.RoundBottomSheetDialogFrag
import com.zenmerex.moxie.fusion.bean.DressVideoAction
import com.zenmerex.moxie.fusion.bean.DressVideoActionBriefInfo
import com.zenmerex.moxie.player.MoxieSimplePlayer
import com.zenmerex.pep.R
import player.PlayerConfig

/**
 * Bottom sheet of one video action of the fitting room: plays the action's video, loads its detail
 * for the clip (cacheKey is the clip id the action list was loaded for) and hands the action back
 * to the parent's DressVideoActionListener when the user takes it.
 */
class DressVideoActionDetailFragment : RoundBottomSheetDialogFrag() {

    /** The action as the list gave it; its video is what the sheet plays. */
    var info: DressVideoActionBriefInfo? = null
        private set

    /**
     * Resolved in onAttach: the parent fragment first, then the host context; null when neither
     * implements the interface.
     */
    var actionListener: DressVideoActionListener? = null
        private set

    var player: MoxieSimplePlayer? = null
        private set

    var coverView: View? = null
        private set

    /**
     * Set in initViews; before that, showLoading and hideLoading do nothing.
     */
    private var loadingView: View? = null

    private val viewModel: DressVideoActionDetailViewModel by viewModels()

    // Its property makes a JVM method of the same name.
    @JvmName("getViewModelValue")
    fun getViewModel(): DressVideoActionDetailViewModel = viewModel

    /** The action's detail once loaded, null before. */
    val videoAction: DressVideoAction?
        get() = viewModel.getActionLiveData().value

    override fun onAttach(context: Context) {
        super.onAttach(context)
        actionListener = parentFragment as? DressVideoActionListener ?: context as? DressVideoActionListener
    }

    override fun getLayoutResId(): Int = R.layout.fragment_dress_video_action_detail

    override fun initViews() {
        info = arguments?.getParcelable(KEY_ACTION)
        val brief = info
        if (brief == null) {
            // Without the brief info there is nothing to play, so the sheet closes and no view,
            // player or observer is set up.
            dismiss()
            return
        }
        coverView = rootView.findViewById(R.id.ivActionCover)
        loadingView = rootView.findViewById(R.id.pbActionLoading)
        rootView.findViewById<TextView>(R.id.tvActionName).text = brief.name
        // Glide.with(this) ties the cover request to this fragment's lifecycle.
        Glide.with(this).load(brief.cover).into(rootView.findViewById<ImageView>(R.id.ivActionCover))

        rootView.findViewById<View>(R.id.ivClose).setOnClickListener(DressVideoDismissClickListener(this))
        rootView.findViewById<View>(R.id.tvActionUse).setOnClickListener(DressVideoCloseClickListener(this))
        rootView.findViewById<View>(R.id.vgActionVideo).setOnClickListener(DressVideoPlayClickListener(this))
        rootView.findViewById<View>(R.id.tvActionSubscribe).setOnClickListener(DressVideoSubscribeClickListener(this))

        // The player is given the view's lifecycle, not the fragment's, and opens the brief's
        // video at once.
        player = MoxieSimplePlayer(requireContext(), PlayerConfig(true, true), DressVideoPlayerListener(this)).also {
            it.attachTextureView(rootView.findViewById<TextureView>(R.id.videoTexture))
            it.attachLifecycle(viewLifecycleOwner.lifecycle)
            it.open(brief.videoUrl)
        }

        viewModel.getActionLiveData().observe(viewLifecycleOwner) { action ->
            rootView.findViewById<TextView>(R.id.tvActionDesc).text = action?.desc
            // Subscribing is offered for actions only members may use.
            rootView.findViewById<View>(R.id.tvActionSubscribe).visibility =
                if (action?.vipOnly == true) View.VISIBLE else View.GONE
        }
        // The detail is requested only while none is loaded; a missing clip id goes as an empty
        // string.
        if (videoAction == null) {
            viewModel.runAction(brief.actionId, arguments?.getString(KEY_CLIP_ID) ?: "")
        }
    }

    fun showLoading() {
        loadingView?.visibility = View.VISIBLE
    }

    fun hideLoading() {
        loadingView?.visibility = View.GONE
    }

    companion object {
        private const val KEY_ACTION = "dress_video_action_brief"
        private const val KEY_CLIP_ID = "dress_video_action_clip_id"

        /**
         * cacheKey is stored as the clip id that initViews sends with the action id.
         */
        fun newInstance(action: DressVideoActionBriefInfo, cacheKey: String): DressVideoActionDetailFragment {
            return DressVideoActionDetailFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_ACTION, action)
                    putString(KEY_CLIP_ID, cacheKey)
                }
            }
        }
    }
}
