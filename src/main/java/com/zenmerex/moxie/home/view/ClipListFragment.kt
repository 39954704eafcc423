/*
 * Shows a one-column vertical list of clip cards, built from the ClipListParams and PageSource
 * that newInstance stores in the fragment arguments and loaded by a ClipListPresenter. The
 * fragment records whether it is resumed, so onClipChanged writes like changes into the adapter's
 * models only while the page is not in front. Item clicks go through HomeClipItemClickHook, which
 * is given this fragment, and a model passed to setCurrentModel is the one whose like flag
 * setLoading and setVisible rewrite and redraw.
 */
package com.zenmerex.moxie.home.view

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fusion.callback.FusionViewCallback
import app.clip.home.ui.HomeClipItemClickHook
import app.fusion.clip.Statistics.PageSource
import com.talvetra.framework.cement.SimpleCementAdapter
import com.zenmerex.moxie.fusion.presenter.ClipCollectPresenter
import com.zenmerex.moxie.home.adapter.HomeClipItemModel
import com.zenmerex.moxie.home.bean.ClipListParams
import com.zenmerex.moxie.home.presenter.BaseClipListPresenterImpl
import com.zenmerex.moxie.home.presenter.ClipListPresenter
import com.zenmerex.pep.R

open class ClipListFragment : BaseClipListFragment(), FusionViewCallback{
    companion object {
        /**
         * Arguments are stored under the keys "params" and "clip_from_path", so any code that
         * reads them back has to use the same strings.
         */
        fun newInstance(clipListParams: ClipListParams, clipFromPath: PageSource): ClipListFragment {
            val clipListFragment = ClipListFragment()
            val args = Bundle()
            args.putParcelable("params", clipListParams)
            args.putSerializable("clip_from_path", clipFromPath)
            clipListFragment.arguments = args
            return clipListFragment
        }
    }

    /**
     * True from onResume until onPause, and read by onClipChanged to decide whether to patch the
     * list.
     */
    var resumed = false

    private val collectPresenter = ClipCollectPresenter(this, lifecycle)

    fun getPresenter2() = collectPresenter

    override fun getColsNum(): Int {
        return 1
    }

    override fun getLayout(): Int {
        return R.layout.fragment_clip_list
    }

    /**
     * params must be non-null by the time the presenter is built, or the !! throws a
     * NullPointerException.
     */
    override fun initPresenter(): BaseClipListPresenterImpl {
        return ClipListPresenter(
            params!!,
            lifecycle,
            this
        )
    }

    override fun bindItemViewClickEvent(adapter: SimpleCementAdapter) {
        super.bindItemViewClickEvent(adapter)
        // The base hooks are bound first, and then the clip item hook is added for
        // HomeClipItemModel view holders.
        adapter.addEventHook(HomeClipItemClickHook(this, HomeClipItemModel.ViewHolder::class.java))
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    // Only sync the like state while in the background; the visible page updates itself
    override fun onClipChanged(clipId: String, like: Boolean) {
        if (!resumed) {
            for (dataItem in getAdapter().dataList) {
                if (dataItem is HomeClipItemModel) {
                    if (TextUtils.equals(dataItem.card.clipId, clipId)) {
                        dataItem.card.isLike = like
                        getAdapter().notifyDataChanged(dataItem)
                        // Only the first card with a matching clipId is updated and redrawn, so
                        // later duplicates of the same id keep their old state.
                        break
                    }
                }
            }
        }
    }

    private var currentModel : HomeClipItemModel ? = null

    fun setCurrentModel(model:HomeClipItemModel){
        currentModel = model
    }

    override fun setLoading(loading : Boolean){
        // This does nothing until setCurrentModel has supplied a model, and a null card is
        // skipped, but the model is still redrawn.
        currentModel?.apply {
            this.card?.isLike = false
            getAdapter().notifyDataChanged(this)
        }
    }

    override fun setVisible(visible : Boolean){
        currentModel?.apply {
            this.card?.isLike = true
            getAdapter().notifyDataChanged(this)
        }
    }
}
