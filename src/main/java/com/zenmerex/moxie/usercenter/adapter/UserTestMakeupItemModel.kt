/*
 * List cell model that shows a user's test-makeup comment as a single cover image. bindData builds
 * a rounded, tinted placeholder and loads the comment's showImage into the cover view of the
 * nested ViewHolder. The adapter is typed on CementViewHolder, so binding casts the holder back to
 * this model's ViewHolder.
 */
package com.zenmerex.moxie.usercenter.adapter

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.tellavo.framework.util.UIUtil
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.pep.R
import app.core.base.globals.AppGlobals
import app.glide.ImageLoader

class UserTestMakeupItemModel(var cardShow: Comment) : BaseFilterCementModel<CementViewHolder>() {
    override fun bindData(holder: CementViewHolder?) {
        val context = AppGlobals.application
        val mColor = context.resources.getColor(R.color.card_holder_bg)
        val mRoundCorn = UIUtil.dip2px(6f)
        val roundDrawable = GradientDrawable()
        roundDrawable.shape = GradientDrawable.RECTANGLE
        roundDrawable.setColor(mColor)
        roundDrawable.cornerRadius = mRoundCorn.toFloat()
        // showImage is forced non-null here, so a comment without an image throws during binding.
        val image = cardShow.showImage!!
        val exportFilePathRequest = ImageLoader(image)
        exportFilePathRequest.placeHolder = roundDrawable
        // The cast works because getViewHolderCreator always builds this class's ViewHolder for
        // this model.
        exportFilePathRequest.display((holder as ViewHolder).getImageView())
    }

    /**
     * The comment id is the list identity; the same id is later passed to deleteComment in the
     * presenter.
     */
    override fun getBusinessId(): String {
        return cardShow.commentId
    }


    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<CementViewHolder> {
        return CementAdapter.IViewHolderCreator<CementViewHolder> { ViewHolder(it) }
    }

    override fun getLayoutRes(): Int {
        return R.layout.listitem_user_test_makeup
    }

    class ViewHolder(itemView1: View) : CementViewHolder(itemView1) {
        private val imageView: ImageView = itemView.findViewById(R.id.iv_cover);

        fun getImageView(): ImageView {
            return imageView
        }
    }
}
