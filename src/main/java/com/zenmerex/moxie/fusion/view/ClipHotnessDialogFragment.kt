/*
 * Shows a rounded bottom sheet that sums up how a clip has been received, built from a ClipHotness
 * read from the fragment arguments. setupDialog finds the views, wires the close and share
 * listeners and then picks one of two layouts. With no result shows, the list and divider are
 * hidden and a share prompt with the total show count is shown. Otherwise a horizontal list of
 * show images is filled and the text reports the show and comment counts. The host context must
 * implement ClipPreviewUrlCallback, which is stored in transaction on attach, and the three show
 * overrides throw, so the sheet cannot be displayed through them.
 */
package com.zenmerex.moxie.fusion.view

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.glide.ImageLoader
import app.gl.core.fusion.view.ClipHotnessClickListener
import app.gl.core.fusion.view.ClipHotnessDismissListener
import app.gl.core.fusion.view.ClipPreviewUrlCallback
import com.tellavo.framework.recyclerView.LinearItemDecoration
import com.tellavo.framework.util.UIUtil
import com.tellavo.framework.view.RoundBottomSheetDialogFrag
import com.zenmerex.moxie.clip.bean.ClipHotness
import com.zenmerex.moxie.home.cardpreview.bean.CardShow
import com.zenmerex.pep.R

class ClipHotnessDialogFragment : RoundBottomSheetDialogFrag() {
    override fun getLayoutResId() = R.layout.fragment_clip_hotness_dialog

    /**
     * Set in onAttach from the host context; attaching to a host that does not implement
     * ClipPreviewUrlCallback throws a RuntimeException.
     */
    var transaction: ClipPreviewUrlCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        transaction = context as? ClipPreviewUrlCallback ?: throw RuntimeException("host need impl ClipHotnessTransaction")
    }

    override fun initViews() {}

    /**
     * These views are filled in setupDialog from rootView and stay null until then.
     */
    var closeButton: View? = null
    var divider: View? = null
    var resultList: RecyclerView? = null
    var shareText: TextView? = null
    var descText: TextView? = null

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        closeButton = rootView.findViewById(R.id.ivClose)
        divider = rootView.findViewById(R.id.divider)
        resultList = rootView.findViewById(R.id.rvPublishedResult)
        shareText = rootView.findViewById(R.id.tvShare)
        descText = rootView.findViewById(R.id.tvDesc)
        closeButton?.setOnClickListener(ClipHotnessDismissListener(this))
        // Without a ClipHotness under ARG_CLIP_HOTNESS the method stops here, so the close button
        // works but the share text gets no listener and all texts keep their layout values.
        val hotness = arguments?.getParcelable<ClipHotness>(ARG_CLIP_HOTNESS) ?: return
        shareText?.setOnClickListener(ClipHotnessClickListener(this, hotness))
        val showList = hotness.resultShow
        // A null list and an empty list are treated the same way.
        if (showList == null || showList.isEmpty()) {
            divider?.visibility = View.GONE
            resultList?.visibility = View.GONE
            shareText?.text = getString(R.string.editor_save_panel_share_action_title)
            descText?.text = getString(R.string.editor_save_panel_share_info, hotness.totalShowCount)
        } else {
            divider?.visibility = View.VISIBLE
            resultList?.visibility = View.VISIBLE
            // Three square items with two dividers between them fill the screen width; see
            // itemSize.
            resultList?.apply {
                val ctx = context
                layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false)
                val dividerWidth = ctx.resources.getDimensionPixelSize(R.dimen.fusion_saved_result_divider_width)
                addItemDecoration(LinearItemDecoration(dividerWidth, 0))
                val leastPadding = ctx.resources.getDimensionPixelSize(R.dimen.fusion_saved_result_padding_horizontal)
                adapter = PublishedShowAdapter(showList, dividerWidth, leastPadding)
            }
            shareText?.text = getString(R.string.editor_save_panel_view_more_buyer_show)
            descText?.text = getString(R.string.fusion_result_hotness, hotness.showCount, hotness.commentCount)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        throw UnsupportedOperationException()
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        throw UnsupportedOperationException()
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        throw UnsupportedOperationException()
    }

    internal class PublishedShowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    internal class PublishedShowAdapter(private val showList: List<CardShow>, dividerWidth: Int, leastPadding: Int) : RecyclerView.Adapter<PublishedShowViewHolder>() {

        /**
         * Width of one square item, sized so three items and two dividers fit between the side
         * paddings. For example, a 1080 px screen with 30 px padding and 12 px dividers gives
         * (1080 - 60 - 24) / 3 = 332 px.
         */
        private val itemSize = ((UIUtil.getScreenWidth() - 2 * leastPadding) - 2 * dividerWidth) / 3f

        override fun onBindViewHolder(holder: PublishedShowViewHolder, position: Int) {
            // The item layout's root must be an ImageView; any other view is left without an
            // image.
            val imageView = holder.itemView as? ImageView
                    ?: return
            val data = showList[position]
            ImageLoader(data.image).into(imageView)
        }

        override fun getItemCount() = showList.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PublishedShowViewHolder {
            val layout = LayoutInflater.from(parent.context).inflate(R.layout.layout_save_result_published_show, parent, false)
            // Forces each item to a square of itemSize, and toInt drops the fraction, so 332.7
            // becomes 332. If the inflated view has no layout params, new ones are created.
            val itemLayoutParams = layout.layoutParams
            if (itemLayoutParams == null) {
                layout.layoutParams = ViewGroup.LayoutParams(itemSize.toInt(), itemSize.toInt())
            } else {
                itemLayoutParams.width = itemSize.toInt()
                itemLayoutParams.height = itemSize.toInt()
                layout.layoutParams = itemLayoutParams
            }
            return PublishedShowViewHolder(layout)
        }

    }

    companion object {
        private const val ARG_CLIP_HOTNESS = "arg_clip_hotness"
    }

}
