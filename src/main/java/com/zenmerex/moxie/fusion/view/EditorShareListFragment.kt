/*
 * Builds the share menu list for the editor result screen and starts observing share state once.
 * `newInstance` stores a save flag in the arguments. `onViewCreated` sets up a frame-animated
 * loading image and the item list, and routes item clicks through `ResultMenuClickHook`.
 * Observation does not start with the view. It starts only when the no-argument `initView()` is
 * called, and that call takes effect once per fragment instance. The view model is
 * activity-scoped, so this fragment shares its state with other fragments of the same activity.
 */
package com.zenmerex.moxie.fusion.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.fusion.ui.EditorShareObserver
import app.fusion.ui.ResultMenuClickHook
import com.tellavo.framework.ext.getDrawableArray
import com.tellavo.framework.recyclerView.FilterCementAdapter
import com.tellavo.framework.util.FrameAnimation
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.fusion.presenter.EditorShareViewModel
import com.zenmerex.pep.R
import com.zenmerex.moxie.R as MoxieR

class EditorShareListFragment : EditorResultMenuListFragment<EditorShareListFragment.ShareCallback>(EditorShareListFragment.ShareCallback::class.java) {

    companion object {

        /**
         * The flag is stored under the "arg_could_save" key, and any code reading it must use that
         * same key.
         */
        fun newInstance(couldSave: Boolean): EditorShareListFragment {
            val fragment = EditorShareListFragment()
            fragment.arguments = Bundle().apply { putBoolean("arg_could_save", couldSave) }
            return fragment
        }

        /**
         * This exposes the private lazy view model to Java callers as a static method. Reading
         * `value` resolves the activity-scoped instance, so the fragment must be attached to an
         * activity when this is called.
         */
        @JvmStatic
        fun getViewModel(shareListFragment: EditorShareListFragment): EditorShareViewModel = shareListFragment.viewModelLazy.value
    }

    interface ShareCallback : EditorResultMenuListFragment.EditorResultMenuCallback {
        fun onShareTarget(target: String)
    }

    private val viewModelLazy = activityViewModels<EditorShareViewModel>()

    /**
     * Guards `initView()` so the observer coroutine is launched at most once.
     */
    private var viewInitialized = false

    /**
     * This override does nothing, so setup happens in `onViewCreated` and the no-argument
     * `initView`.
     */
    override fun initView(contentView: View) {}

    fun initView() {
        if (viewInitialized) return
        // `launchWhenResumed` suspends the block until the fragment is resumed, so observation
        // begins only once the fragment is in the foreground.
        lifecycleScope.launchWhenResumed { EditorShareObserver(this@EditorShareListFragment).observe() }
        viewInitialized = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view?.findViewById<ImageView>(MoxieR.id.ivPanelLoading)?.let {
            val frames = resources.getDrawableArray(R.array.loading_with_reverse)
            loadingAnimation = FrameAnimation(it, frames, 50, true)
            loadingAnimation?.play(0)
        }

        view?.findViewById<RecyclerView>(MoxieR.id.rvItems)?.layoutManager = getLayoutManager()

        // disable animation while switching items
        view?.findViewById<RecyclerView>(MoxieR.id.rvItems)?.itemAnimator?.let {
            // With change animations off, an item update rebinds in place instead of cross-fading
            // between two holders.
            if (it is SimpleItemAnimator) it.supportsChangeAnimations = false
        }
        getItemDecoration()?.let { view?.findViewById<RecyclerView>(MoxieR.id.rvItems)?.addItemDecoration(it) }

        itemAdapter = FilterCementAdapter()
        view?.findViewById<RecyclerView>(MoxieR.id.rvItems)?.adapter = itemAdapter
        // The hook gets this fragment and is registered for the base `CementViewHolder` class, so
        // it is not tied to one item type.
        itemAdapter.addEventHook(ResultMenuClickHook(this, CementViewHolder::class.java))
    }

}
