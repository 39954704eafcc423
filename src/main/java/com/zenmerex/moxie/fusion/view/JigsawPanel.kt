/*
 * Shows jigsaw templates in a horizontal list and forwards item clicks, cancel and confirm to a
 * host JigsawPanelCallback. The list contents and the selected template come from an
 * activity-scoped PanelViewModel, which other fragments of the same activity share, and the
 * fragment only observes them. onAttach resolves the callback before initView wires the listeners,
 * and each listener reads the callback when it fires.
 */
package com.zenmerex.moxie.fusion.view

import android.content.Context
import android.view.View

import androidx.fragment.app.activityViewModels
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

import feature.fusion.editor.panel.model.JigsawTemplateModel
import feature.fusion.editor.panel.view.JigsawPanelCallback

class JigsawPanel : BaseFragment() {

    /**
     * Set in onAttach to the parent fragment, or to the host context when there is no parent.
     */
    private var callback: JigsawPanelCallback? = null

    private var adapter: FilterCementAdapter? = null
    private var recyclerView: RecyclerView? = null

    private var cancelView: View? = null
    private var confirmView: View? = null

    private val panelViewModel: PanelViewModel by activityViewModels()

    companion object {
        @JvmStatic
        fun newInstance(): JigsawPanel {
            return JigsawPanel()
        }
    }

    override fun initView(contentView: View) {
        recyclerView = contentView.findViewById(R.id.rvJigsaw)
        cancelView = contentView.findViewById(R.id.vgCancel)
        confirmView = contentView.findViewById(R.id.vgConfirm)

        recyclerView?.layoutManager = LinearLayoutManager(view?.context, LinearLayoutManager.HORIZONTAL, false)
        (recyclerView?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        recyclerView?.addItemDecoration(
                LinearItemDecoration(
                        UIUtil.dip2px(4f),
                        0
                )
        )
        adapter = FilterCementAdapter()
        recyclerView?.adapter = adapter
        adapter?.addEventHook(object : OnMClickEventHook<ViewHolder>(ViewHolder::class.java) {
            override fun onClick(view: View, holder: ViewHolder, position: Int, model: CementModel<*>) {
                if (model is JigsawTemplateModel) {
                    // Passes the row's current selection. A click does not change selection here;
                    // rows update only through the selected-template observer below.
                    callback?.onJigsawItemClick(model.getTemplateItem(), model.getSel())
                }
            }

            override fun onBind(holder: ViewHolder): View {
                return holder.itemView
            }

        })

        cancelView?.setOnClickListener {
            callback?.onJigsawCancel()
        }

        confirmView?.setOnClickListener {
            callback?.onJigsawConfirm()
        }

        // Observing with viewLifecycleOwner removes these observers when the view is destroyed.
        panelViewModel.getJigsawModelList().observe(viewLifecycleOwner, {
            adapter?.updateDataList(it)
        })

        panelViewModel.getSelectedJigsawTemplate().observe(viewLifecycleOwner, {
            // Only rows whose selection differs are changed and notified. For example, moving from
            // template A to B sets A to false and B to true, giving two notifications, and leaves
            // the other rows alone.
            adapter?.dataModels?.forEachIndexed { index, cementModel ->
                if (cementModel is JigsawTemplateModel) {
                    val sel = cementModel.getSel()
                    val newSel = cementModel.getTemplateItem() == it
                    if (sel != newSel) {
                        cementModel.setSel(newSel)
                        // A non-null payload lets the adapter do a partial rebind of the row.
                        adapter?.notifyItemChanged(index, 0)
                    }
                }
            }
        })
    }

    override fun getLayout(): Int {
        return R.layout.fragment_jigsaw_panel
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A parent fragment takes precedence and must implement the callback even if the activity
        // does. Without a parent, the context must implement it, and either failure throws during
        // attach.
        if (parentFragment != null) {
            if (parentFragment !is JigsawPanelCallback) {
                throw RuntimeException("host must impl JigsawPanelTransaction")
            }
            callback = parentFragment as JigsawPanelCallback
        } else {
            if (context is JigsawPanelCallback) {
                callback = context
            } else {
                throw RuntimeException("host must impl JigsawPanelTransaction")
            }
        }
    }
}
