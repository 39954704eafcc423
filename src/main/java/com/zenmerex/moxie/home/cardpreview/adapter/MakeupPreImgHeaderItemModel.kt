package com.zenmerex.moxie.home.cardpreview.adapter

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.cardpreview.item.MakeupImageLoadListener
import com.bumptech.glide.Glide
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.tellavo.framework.util.UIUtil
import com.tellavo.zao.recorder.RecorderUtil
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.home.bean.NetworkCard
import com.zenmerex.moxie.home.cardpreview.view.MakeupArgData
import com.zenmerex.pep.R
import com.mm.mmutil.task.MomoMainThreadExecutor

class MakeupPreImgHeaderItemModel(context: Context, private val arg: MakeupArgData,
                                  val v: MakeupPreImgListener?) : BaseFilterCementModel<MakeupPreImgHeaderItemModel.ViewHolder>() {
    private  var enabled=true
    /** True once the preview image has been drawn; set by MakeupImageLoadListener. */
    var imageLoaded=false
    /**
     * Set in bindData; because it is lateinit, reading it before the first bind throws.
     */
    private lateinit var likeImg:ImageView
    /**
     * Swaps in the like or unlike frame animation and starts it. The view is disabled so it
     * ignores taps while the animation plays, and a main-thread task re-enables it 500 ms later
     * under a shared tag.
     */
    fun playLikeAnimation(isLike:Boolean){
        if(isLike){
            val anim=UIUtil.getDrawable(R.drawable.bg_makeup_pre_anim_like) as AnimationDrawable
            likeImg.setImageDrawable(anim)
            likeImg.isEnabled=false
            anim.start()
            MomoMainThreadExecutor.postDelayed("like_enable", { likeImg.isEnabled=true }, 500)
        }else{
            val anim=UIUtil.getDrawable(R.drawable.bg_makeup_pre_anim_unlike) as AnimationDrawable
            likeImg.setImageDrawable(anim)
            likeImg.isEnabled=false
            anim.start()
            MomoMainThreadExecutor.postDelayed("like_enable", { likeImg.isEnabled=true }, 500)
        }
    }
    override fun bindData(holder: MakeupPreImgHeaderItemModel.ViewHolder) {
        likeImg=holder.likeImage
        var w=0
        var h=0
        (holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams).isFullSpan=true
        // The flag tells which card type the argument holds; if it disagrees with the actual type,
        // the cast throws ClassCastException.
        if (arg.isFromNet) {
            w=(arg.makeupCard as NetworkCard).network.width
            h=(arg.makeupCard as NetworkCard).network.height
        }else{
            w=(arg.makeupCard as Card).previewImgW
            h=(arg.makeupCard as Card).previewImgH
        }
        // The box width is the screen width minus 30 dp converted to pixels.
        val finalWidth=(UIUtil.getScreenWidth()-UIUtil.dip2px(30f)).toFloat()
        // The height keeps the image's aspect ratio at that width. For example, a width of 990 px
        // and a 1000x1500 image give 1485 px. If either dimension is zero, the box falls back to a
        // square.
        val finalHeight=if(w!=0&&h!=0)h*finalWidth/w else finalWidth
        holder.coverContainer.layoutParams.width=finalWidth.toInt()
        holder.coverContainer.layoutParams.height=finalHeight.toInt()
        Glide.with(holder.image).load(arg.preImgUrl)
                .listener(MakeupImageLoadListener(this,holder))
                .into(holder.image)
        holder.image.setOnClickListener { v?.onMakeupPreImgClick(arg) }
        // A null or empty source shows a fixed fallback host text instead.
        if (arg.sourceUrl.isNullOrEmpty()) {
            holder.urlText.setText("sample-site.example")
        }else{
            holder.urlText.setText(arg.sourceUrl)
        }
        if(arg.title.isNullOrEmpty()){
            holder.titleText.visibility=View.GONE
        }else{
            // Removes strong tags from the title, ignoring case, so the markup does not appear in
            // the plain text view.
            holder.titleText.setText(arg.title!!.replace("<strong>","",true).
                    replace("</strong>","",true))
        }
        holder.sourceText.setText(RecorderUtil.getString(R.string.image_search_copyright_protected))
        holder.likeImage.visibility=View.GONE
    }

    override fun unbind(holder: MakeupPreImgHeaderItemModel.ViewHolder) {
    }

    /**
     * This header supplies no business id.
     */
    override fun getBusinessId(): String? {
        return null
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_makeup_preview_img_header
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<MakeupPreImgHeaderItemModel.ViewHolder> {
        return CementAdapter.IViewHolderCreator { ViewHolder(it)}
    }

    /** Told when the preview image fails to load and when it is tapped. */
    interface MakeupPreImgListener {
        fun onMakeupImgRenderFailed(url: String?)
        fun onMakeupPreImgClick(data: MakeupArgData)
    }

    companion object

     class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.ivImg)
        val urlText: TextView = itemView.findViewById(R.id.urlTv)
        val titleText: TextView = itemView.findViewById(R.id.titleTv)
        val sourceText: TextView = itemView.findViewById(R.id.sourceTv)
        init {
            // the label view is looked up but not kept
            val labelTv: TextView = itemView.findViewById(R.id.labelTv)
        }
        val likeImage: ImageView = itemView.findViewById(R.id.likeImg)
        val coverContainer: View = itemView.findViewById(R.id.ivCoverContainer)
        val noImgLayout: View = itemView.findViewById(R.id.noImgLayout)
    }


}
