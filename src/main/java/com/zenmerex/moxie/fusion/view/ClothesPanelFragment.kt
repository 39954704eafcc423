/*
 * Shows a panel of clothing target categories and passes the user's choices to a host. It creates
 * a ClothesPanelPresenter in onCreate from the source path argument. The presenter calls back
 * through the ClothesPanelView methods to set categories, replace one category or move the checked
 * target, and this fragment pushes those into the BeautyTargetPanelV2 that initView finds. Panel
 * events return through PanelListener: expanding a category has the presenter load it, and picked
 * items go to the host. In onAttach the host is taken from the parent fragment, or from the
 * context when there is no parent. The source path and default target live in the arguments
 * bundle, which setSourcePath rewrites and refreshPanel reads.
 */
package com.zenmerex.moxie.fusion.view

import android.content.Context
import android.os.Bundle
import android.view.View

import com.tellavo.framework.base.BaseFragment
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.bean.BeautyItem
import com.zenmerex.moxie.fusion.bean.BeautyPanelTargetCategory
import com.zenmerex.moxie.fusion.bean.BeautyTarget
import com.zenmerex.moxie.fusion.bean.Target
import com.zenmerex.moxie.fusion.presenter.ClothesPanelPresenter
import com.zenmerex.moxie.fusion.widget.BeautyTargetPanelV2
import com.zenmerex.pep.R

import fusion.app.panel.ui.view.ClothesPanelView
import fusion.app.panel.ui.host.ClothesPanelHost

class ClothesPanelFragment: BaseFragment(), ClothesPanelView, BeautyTargetPanelV2.PanelListener {

    private var panel: BeautyTargetPanelV2? = null

    private var presenter: ClothesPanelPresenter? = null

    private var listener: ClothesPanelHost? = null

    private var loaded = false

    companion object {
        /**
         * Both values go into the arguments, so onCreate and refreshPanel can read them back after
         * the fragment is recreated.
         */
        fun newInstance(sourcePath: String?, target: Target<Any>?): ClothesPanelFragment {
            val fragment = ClothesPanelFragment()
            val bundle = Bundle()
            bundle.putString("source path", sourcePath)
            bundle.putParcelable("default beauty target", target)
            fragment.arguments = bundle
            return fragment
        }
    }

    fun setSourcePath(sourcePath: String, target: Target<Any>?) {
        // setArguments throws once the manager has saved state, so then the whole call is dropped,
        // presenter updates included.
        if (fragmentManager?.isDestroyed == true || fragmentManager?.isStateSaved == true) return
        presenter?.updateSourceImage(sourcePath)
        // Reuses the existing bundle so other keys are kept; a new bundle is made only when there
        // were no arguments.
        val bundle = arguments ?: Bundle()
        bundle.putString("source path", sourcePath)
        bundle.putParcelable("default beauty target", target)
        arguments = bundle
        presenter?.setTarget(target)
    }

    override fun getLayout(): Int {
        return R.layout.fragment_makeup_info_panel
    }

    override fun updateTarget(target: BeautyTarget?, notifyListener: Boolean) {
        panel?.setCheckedTarget(target)
        // With notifyListener false, the presenter can move the check without the host reacting.
        if (notifyListener) {
            listener?.onTargetSelected(target)
        }
    }

    override fun selectItem(category: BeautyPanelTargetCategory, item: BeautyTarget) {
        presenter?.trackCategoryMake(category, item)
        // Tells the host about the item without changing the panel's check.
        listener?.onTargetSelected(item)
    }

    override fun setCategories(data: List<BeautyPanelTargetCategory>, target: BeautyTarget?) {
        // Keep the checked category if it still holds the target, else use the first category holding it
        var category: String? = panel?.checkedCategory?.categoryId
        var found = false;

        // First category in list order whose items contain the target; for example, a target in
        // categories B and C gives B.
        val firstChecked =
            data.firstOrNull { t -> t.items.firstOrNull { it == target } != null }?.categoryId

        // Example: if checked category C still holds the target, C is kept; if C no longer holds
        // it, category becomes null and falls back to firstChecked; if C is absent from data,
        // found stays false and the same fallback applies.
        data.forEach {
            if (category == it.categoryId) {
                category = if (it.items.firstOrNull { it == target } != null) {
                    it.categoryId
                } else {
                    null
                }
                found = true
            }
        }

        if (!found) {
            category = null
        }

        if (category == null) {
            category = firstChecked
        }

        panel?.setData(data, category, target)

        // Posted to the UI queue, so the host hears of loading only after work already queued
        // there, such as setData's changes, has run; this repeats each time categories arrive.
        panel?.post {
            loaded = true
            listener?.onPanelLoaded()
        }
    }

    override fun onItemSelected(categoryId: String, item: BeautyTarget) {
        listener?.onCategoryTargetSelected(categoryId, item)
    }


    override fun onCategoryChanged(categoryId: String) {
    }

    override fun onCategoryExpanded(categoryId: String) {
        // Tracks and loads on every expand; this fragment keeps no cache of loaded categories.
        presenter?.trackCategoryClick(categoryId)
        presenter?.loadCategory(categoryId)
    }

    override fun onCategoryCollapsed(categoryId: String) {
    }

    override fun onItemChanged(categoryId: String, item: BeautyTarget) {

    }

    override fun updateCategory(updateCategory: BeautyPanelTargetCategory) {
        panel?.updateCategory(updateCategory)
    }

    override fun initView(contentView: View) {
        panel = contentView.findViewById(R.id.makeupPanel)
        panel?.setPanelListener(this)
        contentView.findViewById<View>(R.id.vgCancel).setOnClickListener(object :MClickListener(){
            override fun onSingleClick(v: View) {
                listener?.onCancel()
            }
        })
        contentView.findViewById<View>(R.id.vgConfirm).setOnClickListener(object :MClickListener(){
            override fun onSingleClick(v: View) {
                listener?.onConfirm()
            }
        })
    }

    fun refreshPanel(maxResId: Int) {
        // Default target from newInstance or setSourcePath; when it is absent, both the panel
        // check and the host receive null.
        val target = arguments?.getParcelable<Target<BeautyItem>>("default beauty target")
        // Does nothing while the presenter is null, before onCreate or after onDestroy.
        presenter?.let {
            it.setTarget(target)
            it.loadCategories(maxResId)

            val beautyTarget = target?.convertToBeautyTarget()
            panel?.setCheckedTarget(beautyTarget)
            listener?.onTargetSelected(beautyTarget)
        }


    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A nested fragment needs a ClothesPanelHost parent, otherwise the context must implement
        // it; either mismatch throws when attaching.
        if (parentFragment != null) {
            if (parentFragment !is ClothesPanelHost) {
                throw RuntimeException()
            }
            listener = parentFragment as ClothesPanelHost
        } else {
            if (context !is ClothesPanelHost) {
                throw RuntimeException()
            }
            listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val path = arguments?.getString("source path")
        val serviceProperties = ClothesPanelPresenter.serviceProperties
        // The path may be null when no arguments were set.
        presenter = ClothesPanelPresenter(path, this, lifecycle)
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, every presenter?. call, for example from setSourcePath or refreshPanel, does
        // nothing.
        presenter = null
    }
}
