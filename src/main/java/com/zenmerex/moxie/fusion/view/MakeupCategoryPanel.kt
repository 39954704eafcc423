/*
 * Shows a horizontal list of makeup categories taken from MakeupTargetViewModel, which is scoped
 * to the activity and so shared with other fragments in it. Until the first category list arrives,
 * a looping frame animation plays in a loading image. The first emission reveals the list,
 * releases the animation and hides that image. Taps go to a MakeupCategoryListener resolved on
 * attach: the entry with id "add" asks to add a category, any other unselected entry is reported
 * as chosen, and taps on the selected entry are ignored. The clear button follows the selected
 * target and is enabled only when a target exists and it is not the origin clip.
 */
package com.zenmerex.moxie.fusion.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tellavo.framework.base.BaseFragment
import com.tellavo.framework.ext.MClickListener
import com.tellavo.framework.ext.getDp
import com.tellavo.framework.ext.getDrawableArray
import com.tellavo.framework.recyclerView.FilterCementAdapter
import com.tellavo.framework.recyclerView.LinearItemDecoration
import com.tellavo.framework.recyclerView.LoadMoreRecyclerView
import com.tellavo.framework.recyclerView.OnMClickEventHook
import com.tellavo.framework.util.FrameAnimation
import com.tellavo.zao.recorder.beautypanel.model.ViewHolder
import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.fusion.bean.BeautyTargetCategory
import com.zenmerex.moxie.fusion.presenter.MakeupTargetViewModel
import com.zenmerex.pep.R
import com.zenmerex.moxie.R as MoxieR
import feature.editor.beauty.panel.common.MakeupCategoryListener

class MakeupCategoryPanel : BaseFragment() {

    private val makeupTargetVM by activityViewModels<MakeupTargetViewModel>()

    var listener: MakeupCategoryListener? = null
    var frameAnimation: FrameAnimation? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A nested panel reports to its parent fragment and a top-level one to its activity; a
        // host without MakeupCategoryListener makes attaching throw a RuntimeException.
        if (parentFragment != null) {
            listener = parentFragment as? MakeupCategoryListener ?: throw RuntimeException()
        } else {
            listener = context as? MakeupCategoryListener ?: throw RuntimeException()
        }
    }

    override fun getLayout(): Int {
        return R.layout.panel_makeup_category
    }

    override fun initView(contentView: View) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The animation is released here as well, which covers a view that goes away before any
     * categories arrive and so never hit the release in the observer.
     */
    override fun onDestroy() {
        super.onDestroy()
        frameAnimation?.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(MoxieR.id.ivCancel).setOnClickListener(object : MClickListener(200) {
            override fun onSingleClick(view: View) {
                listener?.onCancelClicked()
            }
        })
        requireView().findViewById<LoadMoreRecyclerView>(MoxieR.id.rvCategories).let { rv ->
            rv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            rv.addItemDecoration(LinearItemDecoration(4f.getDp(), 0))
            val adapter = FilterCementAdapter()
            rv.adapter = adapter

            // onBindMany binds the hook to each holder's whole item view, so a tap anywhere on a
            // cell reaches onClick with that cell's model.
            adapter.addEventHook(object : OnMClickEventHook<ViewHolder>(ViewHolder::class.java) {

                override fun onClick(view: View, viewHolder: ViewHolder, position: Int, rawModel: CementModel<*>) {
                    // Models of other types and the entry that is already selected produce no
                    // callback.
                    if (rawModel !is BeautyTargetCategory) return
                    if (rawModel.sel) return

                    if (rawModel.id == "add") {
                        listener?.onAddCategoryClicked()
                    } else {
                        listener?.onCategorySelected(rawModel)
                    }
                }

                override fun onBindMany(viewHolder: ViewHolder): MutableList<View> {
                    return mutableListOf(viewHolder.itemView)
                }
            })

            requireView().findViewById<ImageView>(MoxieR.id.ivPanelLoading).let {
                frameAnimation = FrameAnimation(it, resources.getDrawableArray(R.array.loading_with_reverse), 50, true)
                frameAnimation?.play(0)
            }

            // Each emission makes the list visible and replaces the adapter data, with a null list
            // treated as empty; the visibility check on the loading image means the animation is
            // released and hidden only on the first emission.
            makeupTargetVM.categories.observe(viewLifecycleOwner, { categories ->
                requireView().findViewById<RecyclerView>(MoxieR.id.rvCategories).let {
                    if (it.visibility != View.VISIBLE) {
                        it.visibility = View.VISIBLE
                    }
                }
                adapter.updateDataList(categories ?: emptyList())
                if (requireView().findViewById<ImageView>(MoxieR.id.ivPanelLoading).visibility != View.GONE) {
                    frameAnimation?.release()
                    requireView().findViewById<ImageView>(MoxieR.id.ivPanelLoading).visibility = View.GONE
                }
            })
            // Observing with viewLifecycleOwner stops these updates when the view is destroyed, so
            // the requireView calls inside only run while a view exists.
            makeupTargetVM.selectedTarget.observe(viewLifecycleOwner, { target ->
                requireView().findViewById<TextView>(MoxieR.id.tvClearMakeup).isEnabled = target != null && !target.isOriginClip
            })
        }
        requireView().findViewById<TextView>(MoxieR.id.tvClearMakeup).setOnClickListener(object : MClickListener() {
            override fun onSingleClick(view: View) {
                listener?.onClearMakeupClicked()
            }
        })
    }
}
