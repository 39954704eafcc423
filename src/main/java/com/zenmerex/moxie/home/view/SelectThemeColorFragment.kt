/*
 * A dialog fragment that lists four named colour choices, with a SettingLineModel between each
 * pair, in a vertical list. One adapter field joins the two lifecycle callbacks: onCreateView
 * inflates the list view, attaches the adapter and registers a click hook that is handed this
 * fragment. onActivityCreated, which the fragment lifecycle calls after onCreateView, then fills
 * that adapter.
 */
package com.zenmerex.moxie.home.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.clip.home.ui.ThemeColorClickHook
import com.tellavo.framework.recyclerView.LoadMoreRecyclerView
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.SimpleCementAdapter
import com.zenmerex.moxie.home.adapter.SelectColorModel
import com.zenmerex.moxie.home.adapter.SettingLineModel
import com.zenmerex.pep.R

/**
 * 选择背景色
 */
class SelectThemeColorFragment : DialogFragment(){
    /**
     * Created with the fragment, so onCreateView can attach it before onActivityCreated adds any
     * data to it.
     */
    private var adapter : SimpleCementAdapter = SimpleCementAdapter()
    companion object ThemeColorFragmentFactory {

        fun newInstance(): SelectThemeColorFragment {

            return SelectThemeColorFragment()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Seven entries: colour models at positions 0, 2, 4 and 6 and SettingLineModel at 1, 3 and
        // 5, so no line comes before the first colour or after the last.
        val list = mutableListOf<CementModel<*>>()
        list.add(SelectColorModel("Lagoon"))
        list.add(SettingLineModel())
        list.add(SelectColorModel("Lavender"))
        list.add(SettingLineModel())
        list.add(SelectColorModel("Cobalt"))
        list.add(SettingLineModel())
        list.add(SelectColorModel("Violet"))
        adapter.addDataList(list)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout's root view must be a LoadMoreRecyclerView, otherwise this cast throws
        // ClassCastException.
        val view: LoadMoreRecyclerView =  inflater.inflate(R.layout.fragment_select_theme_color, container, false) as LoadMoreRecyclerView
        view.layoutManager = LinearLayoutManager(context)
        view.setAdapter(adapter)
        // The hook is given this fragment and CementViewHolder as the holder class it binds to.
        adapter.addEventHook(ThemeColorClickHook(this,CementViewHolder::class.java))
        return view
    }
}
