/*
 * Shows a horizontal strip of watermark items and passes the user's choices to a host. Items come
 * from the activity-scoped PanelViewModel. Item taps and the cancel and confirm buttons go to the
 * WatermarkSelectTransaction bound in onAttach. The chosen type comes back through
 * selectedWatermarkType, which flips each item's sel flag.
 */
package com.zenmerex.moxie.fusion.view

import android.content.Context
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.tellavo.framework.base.BaseFragment
import com.tellavo.framework.recyclerView.FilterCementAdapter
import com.tellavo.framework.recyclerView.LinearItemDecoration
import com.tellavo.framework.recyclerView.OnMClickEventHook
import com.tellavo.framework.util.UIUtil
import com.tellavo.zao.recorder.beautypanel.model.ViewHolder
import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.fusion.presenter.PanelViewModel
import com.zenmerex.pep.R
import app.core.main.fusion.host.WatermarkSelectTransaction
import app.core.main.fusion.model.WatermarkModel

class WatermarkPanel : BaseFragment() {

  /**
   * activityViewModels scopes PanelViewModel to the host activity, so this panel shares one
   * instance and its LiveData with the activity's other fragments.
   */
  private val viewModelLazy: Lazy<PanelViewModel> = activityViewModels<PanelViewModel>()

  /**
   * Bound in onAttach, from the parent fragment if one exists, otherwise from the activity.
   */
  private var selectTransaction: WatermarkSelectTransaction? = null

  private var adapter: FilterCementAdapter? = null
  private var recyclerView: RecyclerView? = null
  private var cancelView: View? = null
  private var confirmView: View? = null

  override fun initView(contentView: View) {
    recyclerView = contentView.findViewById(R.id.rvFilters)
    cancelView = contentView.findViewById(R.id.vgCancel)
    confirmView = contentView.findViewById(R.id.vgConfirm)
    recyclerView?.layoutManager = LinearLayoutManager(getView()?.context, LinearLayoutManager.HORIZONTAL, false)
    recyclerView?.addItemDecoration(LinearItemDecoration(UIUtil.dip2px(4f), 0))
    (recyclerView?.itemAnimator as? SimpleItemAnimator)?.setSupportsChangeAnimations(false)
    adapter = FilterCementAdapter()
    recyclerView?.adapter = adapter
    cancelView?.setOnClickListener(ActionClickListener(0, this))
    confirmView?.setOnClickListener(ActionClickListener(1, this))
    adapter?.addEventHook(object : OnMClickEventHook<ViewHolder>(
        ViewHolder::class.java,
        200L
    ) {
      override fun onBind(viewHolder: ViewHolder): View? {
        return viewHolder.itemView
      }

      // Passes the adapter position and the item's sel value as it was before the tap. This panel
      // only changes sel in the selectedWatermarkType observer.
      override fun onClick(
        view: View,
        viewHolder: ViewHolder,
        i: Int,
        rawModel: CementModel<*>
      ) {
        if (rawModel is WatermarkModel) {
          selectTransaction?.onWatermarkClick(i, rawModel.watermark(), rawModel.sel)
        }
      }
    })
    // Replaces the adapter's models on every emission. Observing with viewLifecycleOwner stops
    // updates once the view is destroyed.
    viewModelLazy.value.watermarkList().observe(
        viewLifecycleOwner,
        Observer { adapter?.updateDataList(it) })
    viewModelLazy.value.selectedWatermarkType().observe(viewLifecycleOwner, Observer { type ->
      val list = adapter?.dataModels
      list?.forEachIndexed { index, cementModel ->
        if (cementModel is WatermarkModel) {
          val oldSel = cementModel.sel
          // A null type clears every item. For example, with items of types A, B and C, A selected
          // and B emitted, A becomes false and B true, while C is left untouched.
          val newSel = type != null && cementModel.watermark().type == type
          if (oldSel != newSel) {
            cementModel.sel = newSel
            // Only items whose flag actually flipped are notified.
            adapter?.notifyItemChanged(index, 0)
          }
        }
      }
    })
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // A parent fragment takes priority: if one exists but does not implement the interface, this
    // throws even when the activity implements it.
    if (parentFragment != null) {
      if (parentFragment !is WatermarkSelectTransaction) {
        throw RuntimeException("host must impl WatermarkSelectTransaction")
      } else {
        selectTransaction = parentFragment as WatermarkSelectTransaction?
      }
    } else if (context is WatermarkSelectTransaction) {
      selectTransaction = context
    } else {
      throw RuntimeException("host must impl WatermarkSelectTransaction")
    }
  }

  override fun getLayout(): Int {
    return R.layout.layout_beauty_panel
  }

  // Action 0 cancels, action 1 confirms the selection.
  private class ActionClickListener(private val action: Int, private val panel: WatermarkPanel) :
      View.OnClickListener {

    override fun onClick(view: View?) {
      when(action) {
        0 -> panel.selectTransaction?.onCancel()
        1 -> panel.selectTransaction?.onConfirm()
        else -> throw NullPointerException()
      }
    }
  }

  companion object {
  }
}
