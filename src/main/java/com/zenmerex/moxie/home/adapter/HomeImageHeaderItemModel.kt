/*
 * Shows a rotating banner header in which an ImageSwitcher and a TextSwitcher cycle through
 * dataList, switching 10 ms after binding and then every 3000 ms. bindData installs view factories
 * on the holder's switchers, stores the switchers on the model and starts the cycle. advanceBanner
 * then loads the next item into the switcher's hidden frame, shows it and posts itself again.
 * Every pending switch is posted on the main-thread executor under the model's hashCode string, so
 * cancelScheduled drops all of them at once. The model observes the supplied Lifecycle: a pause
 * stops the cycle, a resume restarts it, and detaching resets the index and stops observing.
 */
package com.zenmerex.moxie.home.adapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageSwitcher
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.glide.ImageLoader
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.tellavo.framework.util.ColorUtils
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.bean.HomeGotoGroupItem
import com.zenmerex.pep.R
import com.mm.mmutil.task.MomoMainThreadExecutor

class HomeImageHeaderItemModel(var lifecycle: Lifecycle, var dataList: List<HomeGotoGroupItem>) :
    BaseFilterCementModel<HomeImageHeaderItemModel.ViewHolder>(), LifecycleObserver {

    /**
     * Set by bindData; advanceBanner reads the switchers through the model, so it drives whichever
     * holder was bound last.
     */
    var imageSwitcher: ImageSwitcher? = null
    var textSwitcher: TextSwitcher? = null
    var isActive = false
    
    /**
     * -1 means nothing has been shown yet; advanceBanner increments before reading, so the first
     * switch shows index 0.
     */
    var currentIndex = -1
    val currentItem:HomeGotoGroupItem?
    get() {
        // With index -1 the getter falls back to the first item.
        if(currentIndex < 0){
            return dataList[0]
        }
        return dataList[currentIndex]
    }
    
    /**
     * Registers with the lifecycle at construction, so pause and resume events reach the model
     * even before it is bound.
     */
    init {
        lifecycle.addObserver(this)
        isActive = true
        currentIndex = -1
    }


    override fun getBusinessId(): String = ""

    override fun getLayoutRes(): Int = R.layout.listitem_home_image_header

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> =
        CementAdapter.IViewHolderCreator {
            ViewHolder(
                it
            )
        }

    override fun bindData(holder: ViewHolder) {
        // A ViewSwitcher holds at most two children and setFactory adds two, so the old children
        // are removed before each factory is set on a rebind.
        holder.nameSwitcher.removeAllViews()
        holder.nameSwitcher.setFactory {
            createTextView(holder)
        }
        holder.bannerSwitcher.removeAllViews()
        holder.bannerSwitcher.setFactory {
            createImageFrame(holder)
        }
        imageSwitcher = holder.bannerSwitcher
        textSwitcher = holder.nameSwitcher
        // Any switch still pending from an earlier bind is cancelled first, so a rebind never
        // leaves two chains posting at once.
        cancelScheduled()
        scheduleAdvance(10)
    }

    companion object {
        private fun createTextView(holder:ViewHolder): View {
            val textView = TextView(holder.itemView.context)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            textView.setTextColor(Color.parseColor("#ccFFFFFF"))
            return textView
        }
    
        /**
         * Builds one switcher child: a FrameLayout with the image at index 0 and a mask image
         * above it at index 1; advanceBanner reaches them by these indices.
         */
        private fun createImageFrame(holder:ViewHolder): View {
            val frameLayout = FrameLayout(holder.itemView.context)
            val frameParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
            frameLayout.layoutParams = frameParams
            
            val imageView = ImageView(holder.itemView.context)
            val imageParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
            imageView.layoutParams = imageParams
    
            val imageMask = ImageView(holder.itemView.context)
            val maskParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
            imageMask.layoutParams = maskParams
            
            frameLayout.addView(imageView)
            frameLayout.addView(imageMask)
            
            return frameLayout
        }

        // Loads the next item into the switcher and schedules the following switch.
         fun advanceBanner(model:HomeImageHeaderItemModel) {
            // Returns without rescheduling when no switcher is bound, so the chain stays stopped
            // until bindData or onResume posts again.
            if (model.imageSwitcher?.nextView == null) {
                return
            }
            
            // Wraps past the end: with 3 items, index 2 becomes 3 and is reset to 0.
            model.currentIndex++
            if(model.currentIndex >= model.dataList.size){
                model.currentIndex = 0
            }
            val currentRank = model.currentItem
            // nextView is the hidden child that showNext brings in, so it is filled before the
            // switch.
            val nextChild = model.imageSwitcher?.nextView as FrameLayout
            
            val nextView = (nextChild.getChildAt(0) as ImageView)
            val nextMask= (model.imageSwitcher?.nextView as FrameLayout).getChildAt(1) as ImageView
            // The mask color comes from the item's mask string, with 0 as the fallback passed to
            // parseColor.
            nextMask.setBackgroundColor(ColorUtils.parseColor(currentRank?.mask,0))
            ImageLoader(currentRank?.img!!).apply {
                placeholder = ColorDrawable(ColorUtils.parseColor(currentRank.color, 0))
                fadeIn = true
            }.into(nextView)
            
            model.imageSwitcher?.showNext()
            model.textSwitcher?.setText(currentRank?.text)
            // Each switch posts the next one, forming a chain that only cancelScheduled or a
            // missing switcher ends.
            model.scheduleAdvance(3000)
        }
    }
    
    /**
     * Uses the same hashCode tag that scheduleAdvance posts under.
     */
    fun cancelScheduled() {
        MomoMainThreadExecutor.cancelAllRunnables(hashCode().toString())
    }
    
    fun scheduleAdvance(delay: Long) {
        MomoMainThreadExecutor.postDelayed(hashCode().toString(), {advanceBanner(this)}, delay)
    }
    
    class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        val bannerSwitcher: ImageSwitcher = itemView.findViewById(R.id.ivBanner)
        val rankView: TextView = itemView.findViewById(R.id.tvSearchRank)
        val nameSwitcher: TextSwitcher = itemView.findViewById(R.id.tvName)
        val selectView: TextView = itemView.findViewById(R.id.tvUserSelect)

        /**
         * Makes the header span every column when it sits in a staggered grid.
         */
        init {
            val lp = itemView.layoutParams
            if (lp is StaggeredGridLayoutManager.LayoutParams) {
                lp.isFullSpan = true
            }
            itemView.layoutParams = lp
        }

    }

    /**
     * After this the model no longer observes the lifecycle, so later resumes do not restart it;
     * the reset index makes the next bind start again from item 0.
     */
    override fun detachedFromWindow(holder: ViewHolder) {
        currentIndex = -1
        lifecycle.removeObserver(this)
        cancelScheduled()
    }

    /**
     * Clears isActive so that the next resume restarts the chain; the stored switchers are kept.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        isActive = false
        cancelScheduled()
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Restarts only when isActive is false; init sets it to true and onPause clears it.
        if (!isActive) {
            isActive=true
            cancelScheduled();
            scheduleAdvance(10)
        }
    }
}
