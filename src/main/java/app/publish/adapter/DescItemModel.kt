/*
 * List row model that shows one cover image, which Glide loads from imageUrl into the holder's
 * ivCover each time the row binds.
 */
package app.publish.adapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.publish.model.PublishMakeupDescItemHolder
import com.zenmerex.pep.R

class DescItemModel : CementModel<PublishMakeupDescItemHolder>() {

    override fun getLayoutRes() = R.layout.list_item_publish_makeup_desc_item

    override fun getViewHolderCreator() =
        CementAdapter.IViewHolderCreator<PublishMakeupDescItemHolder> { PublishMakeupDescItemHolder(it) }

    var imageUrl : String? = null

    /**
     * Returning false makes the adapter treat the content as changed, so bindData runs again and
     * the image is reloaded.
     */
    override fun isContentTheSame(item: CementModel<*>): Boolean = false

    override fun bindData(holder: PublishMakeupDescItemHolder) {
        // Both the memory cache and the disk cache are skipped, so every bind fetches the image
        // again instead of reusing a cached copy.
        Glide.with(holder.ivCover.context)
            .load(imageUrl)
            .dontAnimate()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(holder.ivCover)
    }

    /**
     * Any two DescItemModels match as the same item, whatever their URLs are.
     */
    override fun isItemTheSame(item: CementModel<*>): Boolean {
        return item is DescItemModel
    }
}
