/*
 * Lists makeup clips through BaseClipListFragment and adds one click hook to its adapter, so item
 * taps reach MakeUpHomeClickHook.
 */
package com.zenmerex.moxie.home.view

import android.os.Bundle
import app.clip.home.ui.MakeUpHomeClickHook
import app.fusion.clip.Statistics
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.SimpleCementAdapter
import com.zenmerex.moxie.home.bean.ClipListParams

open class MakeUpHomeFragment : BaseClipListFragment() {
    companion object {
        /**
         * The params and page source travel in the arguments bundle under params and
         * clip_from_path, so they survive fragment recreation.
         */
        fun newInstance(clipListParams: ClipListParams, clipFromPath: Statistics.PageSource): MakeUpHomeFragment {
            val fragment = MakeUpHomeFragment()
            val bundle = Bundle()
            bundle.putParcelable("params", clipListParams)
            bundle.putSerializable("clip_from_path", clipFromPath)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun bindItemViewClickEvent(adapter: SimpleCementAdapter) {
        // The hook receives this fragment and applies to every CementViewHolder.
        adapter.addEventHook(MakeUpHomeClickHook(this, CementViewHolder::class.java))
    }
}
