/*
 * Base fragment for an adjustment panel. It shows the items a subclass returns from getItems() in
 * a horizontal list, seeding each item with normalized start values taken from the arguments.
 * Tapping an item goes through handleItemClick, which asks the ResultListener for permission,
 * keeps switch items mutually exclusive and then shows either the seek bar or a second list of
 * discrete options. Tapping an option in that second list writes the new value into the item
 * stored in itemsById under selectedId. initView binds the lateinit views before anything else
 * runs, so reloadPanel, updateParams and the click handlers all depend on it having run first.
 */
package com.zenmerex.moxie.fusion.view

import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL
import androidx.recyclerview.widget.RecyclerView
import com.tellavo.framework.base.BaseFragment
import com.tellavo.framework.recyclerView.FilterCementAdapter
import com.tellavo.framework.recyclerView.OnMClickEventHook
import com.tellavo.zao.recorder.widget.EditorSeekBar
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.pep.R
import core.editor.beauty.panel.adjust.AdjustDataModel
import core.editor.beauty.panel.adjust.AdjustItem
import core.editor.beauty.panel.adjust.AutoBeautyItem
import core.editor.beauty.panel.adjust.AutoBeautyItemModel
import core.editor.beauty.panel.adjust.CancelClickListener
import core.editor.beauty.panel.adjust.ConfirmClickListener
import core.editor.beauty.panel.adjust.ConfirmParam
import core.editor.beauty.panel.adjust.DiscreteAdjustItem
import core.editor.beauty.panel.adjust.DiscreteItemModel
import core.editor.beauty.panel.adjust.DividerItem
import core.editor.beauty.panel.adjust.DividerItemModel
import core.editor.beauty.panel.adjust.PanelDismissListener
import core.editor.beauty.panel.adjust.ResultListener
import core.editor.beauty.panel.adjust.SeekPosChangedListener
import core.editor.beauty.panel.adjust.SliderAdjustItem
import core.editor.beauty.panel.adjust.SwitchAdjustModel
import core.editor.beauty.panel.action.ActionType
import core.ui.view.click.preventRepeatedClick

/**
 * 通用面板
 */
abstract class CommonAdjustPanel : BaseFragment(), PanelDismissListener {

    /**
     * Adapter for the main item row, created on first use. Both hooks send taps on adjust-item and
     * menu-item holders to handleItemClick.
     */
    private val adjustAdapterLazy = lazy {
        FilterCementAdapter().apply {
            addEventHook(
                object : OnMClickEventHook<AdjustItemHolder>(
                    AdjustItemHolder::class.java, 200L
                ) {
                    override fun onBindMany(viewHolder: AdjustItemHolder): MutableList<View> {
                        return mutableListOf(viewHolder.itemView)
                    }

                    override fun onClick(
                        view: View,
                        viewHolder: AdjustItemHolder,
                        position: Int,
                        model: CementModel<*>
                    ) {
                        // this@apply is the adapter itself, so handleItemClick refreshes rows in
                        // the same adapter that holds the tapped model.
                        handleItemClick(this@apply, viewHolder, position, model)
                    }
                }
            )
            addEventHook(
                object : OnMClickEventHook<MenuItemHolder>(
                    MenuItemHolder::class.java, 200L
                ) {
                    override fun onBindMany(viewHolder: MenuItemHolder): MutableList<View> {
                        return mutableListOf(viewHolder.itemView)
                    }

                    override fun onClick(
                        view: View,
                        viewHolder: MenuItemHolder,
                        position: Int,
                        model: CementModel<*>
                    ) {
                        handleItemClick(this@apply, viewHolder, position, model)
                    }
                }
            )
        }
    }
    lateinit var rootView: View
    lateinit var editorSeekBar: EditorSeekBar
    lateinit var tvProgress: TextView
    lateinit var vgCancel: View
    lateinit var vgConfirm: View
    var tvSeekName: TextView? = null
    var rvAdjustType: RecyclerView? = null
    var rvDiscrete: RecyclerView? = null
    var tabTag: String? = null
    var listener: ResultListener? = null


    /**
     * Start values by action type. reloadPanel rebuilds this from the arguments each time it runs.
     */
    private var initParams = SparseArray<ConfirmParam>()
    /**
     * Items keyed by actionType; if two items share an actionType, the one put last wins. Discrete
     * option taps and updateParams look items up here.
     */
    private var itemsById = SparseArray<AdjustItem>()
    /**
     * actionType of the switch item selected last; -1 means nothing is selected, and reloadPanel
     * sets it back to -1.
     */
    private var selectedId = -1

    private fun getAdjustAdapter(): FilterCementAdapter {
        return adjustAdapterLazy.value
    }

    /**
     * Adapter for the options of the selected discrete item. handleItemClick fills it and
     * reloadPanel empties it.
     */
    private val discreteAdapterLazy = lazy {
        FilterCementAdapter().apply {
            addEventHook(object :
                OnMClickEventHook<DiscreteViewHolder>(DiscreteViewHolder::class.java) {
                override fun onBindMany(viewHolder: DiscreteViewHolder): MutableList<View> {
                    return mutableListOf(viewHolder.itemView)
                }

                override fun onClick(
                    view: View,
                    viewHolder: DiscreteViewHolder,
                    position: Int,
                    model: CementModel<*>
                ) {
                    if (model is DiscreteItemModel) {
                        // Relies on selectedId naming a DiscreteAdjustItem. For -1 or an unknown
                        // id, get returns null and the cast throws.
                        val interpolatedItem =
                            itemsById.get(selectedId) as DiscreteAdjustItem
                        val oldValue = interpolatedItem.value
                        val discreteItem = model.data
                        val targetValue = discreteItem.defaultPanelType
                        // The item stores its value as a float but it is compared as an int. For
                        // example, a value of 2.0 and a tapped option of type 2 match, so tapping
                        // the option that is already checked does nothing.
                        if (targetValue != oldValue.toInt()) {
                            (model).checked = true
                            listener?.onDiscreteValueChanged(tabTag!!, selectedId, targetValue)
                            //取消旧值的checked
                            interpolatedItem.listOptions().forEachIndexed { index, item ->
                                if (item.defaultPanelType == oldValue.toInt()) {
                                    (getModel(index) as DiscreteItemModel).checked = false
                                    // Payload 1 asks for a partial rebind instead of a full one.
                                    notifyItemChanged(index, 1)
                                }
                            }
                            // The new value is stored after the listener is told.
                            // updateSwitchStates then runs because an item's switch state is read
                            // from the item and may follow its value.
                            interpolatedItem.value = targetValue.toFloat()
                            notifyItemChanged(position, 1)
                            updateSwitchStates()
                        }
                    }
                }
            })
        }
    }

    private fun getDiscreteAdapter(): FilterCementAdapter {
        return discreteAdapterLazy.value
    }

    override fun getLayout() = R.layout.layout_panel_beauty_adjust

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 点击取消
     */
    override fun clickCancel() {
        // Routes the dismissal through the cancel button, so it takes the same path as a tap on
        // that button.
        vgCancel.performClick()
    }

    fun reloadPanel() {
        // Returns when the fragment is detached, since setupLayoutManager calls requireContext().
        if (context == null) return
        // The item list is rebuilt below, so the selection and the controls tied to it are reset.
        selectedId = -1
        tvSeekName?.visibility = View.INVISIBLE
        editorSeekBar.visibility = View.INVISIBLE
        tvProgress.visibility = View.INVISIBLE
        rvDiscrete?.visibility = View.INVISIBLE
        initParams.clear()
        // A missing map, or one of another type, leaves no seeds, and every item keeps its own
        // value.
        val map = arguments?.getSerializable(ARG_INIT_PARAMS) as? HashMap<Int, Float>
        map?.forEach {
            initParams.put(it.key, ConfirmParam(it.key, it.value))
        }

        val dataList = mutableListOf<CementModel<*>>()
        itemsById.clear()
        getItems().forEach {
            // For example, with initParams holding {5: 0.3}, the item with actionType 5 gets the
            // value 0.3 before its model is created, so the model sees it.
            val initParam = initParams[it.actionType]
            if (initParam != null) {
                it.value = initParam.value
            }
            itemsById.put(it.actionType, it)
            dataList.add(createModel(it))
        }
        getAdjustAdapter().updateDataList(dataList)
        // The adapter is attached only when there are items. With an empty getItems() the recycler
        // is left without an adapter.
        if (itemsById.size() > 0) {
            rvAdjustType?.let {
                setupLayoutManager(it)
                it.adapter = getAdjustAdapter()
            }
        }
        // Removes the options left over from an item selected before the reload.
        getDiscreteAdapter().clearData()
    }

    /**
     * Subclasses supply the items; the default is an empty panel.
     */
    open fun getItems(): List<AdjustItem> {
        return emptyList()
    }

    /**
     * Forwards the confirmed params to the listener. Subclasses can override this to change or add
     * to that step.
     */
    open fun notifyConfirm(tabTag: String, listParam: List<ConfirmParam>) {
        listener?.onConfirm(tabTag, listParam)
    }

    open fun setupLayoutManager(recycler: RecyclerView) {
        recycler.layoutManager = LinearLayoutManager(requireContext(), HORIZONTAL, false)
    }

    /**
     * The order matters: the views are bound first, then reloadPanel fills the list, then the
     * listeners are attached.
     */
    override fun initView(contentView: View) {
        rootView = contentView
        tabTag = arguments?.getString(ARG_TAB)
        // Throws when ARG_TAB is absent or empty, because later code reads tabTag with !!.
        if (tabTag.isNullOrEmpty()) {
            throw RuntimeException("需要指定tag")
        }
        editorSeekBar = rootView.findViewById(R.id.makeupSeekBar)
        tvProgress = rootView.findViewById(R.id.tvProgress)
        vgCancel = rootView.findViewById(R.id.vgCancel)
        vgConfirm = rootView.findViewById(R.id.vgConfirm)
        tvSeekName = rootView.findViewById(R.id.tvSeekName)
        rvAdjustType = rootView.findViewById(R.id.rvAdjustType)
        rvDiscrete = rootView.findViewById(R.id.rvDiscrete)
        rvDiscrete?.let {
            // Keeps an adapter that is already set, so the discrete list is not reset if the view
            // is bound again.
            if (it.adapter == null) {
                it.layoutManager = LinearLayoutManager(requireContext(), HORIZONTAL, false)
                it.adapter = getDiscreteAdapter()
            }
        }

        reloadPanel()

        editorSeekBar.setSeekPosChangedListener(SeekPosChangedListener(this))
        vgConfirm.setOnClickListener(ConfirmClickListener(this))
        vgCancel.setOnClickListener(CancelClickListener(this))
    }

    override fun onHide() {
    }

    override fun onShow() {
    }

    /**
     * If there is a parent fragment, only it is checked; the context is checked only when there is
     * no parent fragment. So a parent that is not a ResultListener leaves listener null even if
     * the host implements it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        if (parent != null) {
            if (parent is ResultListener) {
                listener = parent
            }
        } else if (context is ResultListener) {
            listener = context
        }
    }



    /**
     * 刷新Switch状态
     */
    private fun updateSwitchStates() {
        // Copies each item's isSwitchOn() into its SwitchAdjustModel and rebinds only the rows
        // that changed, using payload 2.
        val adapter = getAdjustAdapter()
        adapter.getDataModels().forEachIndexed { index, cementModel ->
            if (cementModel !is SwitchAdjustModel) return@forEachIndexed
            val srcChecked = (cementModel.data).isSwitchOn()
            val targetModel = getAdjustAdapter().getModel(index)

            if (targetModel is SwitchAdjustModel && targetModel.switchOn != srcChecked) {
                targetModel.switchOn = srcChecked
                getAdjustAdapter().notifyItemChanged(index, 2)
            }
        }
    }

    /**
     * [updateParams]key是ActionType，value为归一化后的值
     */
    @Deprecated("将来会移除")
    fun updateParams(updateParams: Map<Int, Float>) {
        // Does nothing while the panel is hidden. Keys with no item in itemsById are skipped.
        if (!isVisible) return
        updateParams.forEach {
            val key = it.key
            val item = itemsById[key]
            if (item != null) {
                val value = it.value
                item.value = value
                // The seek bar is updated only when it is showing this exact slider item. For
                // example, a value of 0.37 shows "37%".
                if (key == selectedId
                    && editorSeekBar.visibility == View.VISIBLE && item is SliderAdjustItem
                ) {
                    editorSeekBar.setProgress(value)
                    tvProgress.text = "${(value * 100).toInt()}%"
                }
            }
        }
        updateSwitchStates()
    }


    private fun handleItemClick(
        adapter: FilterCementAdapter,
        vh: CementViewHolder,
        position: Int,
        model: CementModel<*>
    ) {
        // Models that are not AdjustDataModel, such as dividers, ignore taps.
        if (model !is AdjustDataModel) return
        vh.itemView.preventRepeatedClick()

        val isSwitchModel = model is SwitchAdjustModel
        // Tapping a switch item that is already selected does nothing, while other models toggle.
        if (isSwitchModel && model.selected) return
        val type = model.data
        val targetChecked = !model.selected
        // If there is no listener, or it returns false, the controls are hidden and the selection
        // stays as it was.
        if (listener?.onItemSelected(type.actionType, targetChecked) != true) {
            editorSeekBar.visibility = View.INVISIBLE
            tvProgress.visibility = View.INVISIBLE
            rvDiscrete?.visibility = View.INVISIBLE
            return
        }

        // Selecting any item, or tapping an auto-beauty item, clears the selected and highlighted
        // flags on every other switch model. Deselecting a normal item leaves the others as they
        // are.
        if (type is AutoBeautyItem || targetChecked) {
            //与其他item互斥
            adapter.getDataModels().forEachIndexed { index, compareModel ->
                (compareModel as? SwitchAdjustModel)?.let {
                    var payloadRefresh = false
                    if (index != position && it.selected) {
                        it.selected = false
                        payloadRefresh = true
                    }
                    if (index != position && it.highlighted) {
                        it.highlighted = false
                        payloadRefresh = true
                    }
                    if (payloadRefresh) {
                        adapter.notifyItemChanged(index, 1)
                    }
                }
            }
        }
        model.selected = targetChecked
        adapter.notifyItemChanged(position, 1)
        if (isSwitchModel) {
            // selectedId changes only for switch models, so discrete option taps always find a
            // switch item.
            selectedId = type.actionType
        }
        if (type is SliderAdjustItem) {
            editorSeekBar.visibility = View.VISIBLE
            tvProgress.visibility = View.VISIBLE
            rvDiscrete?.visibility = View.INVISIBLE
            // A zero-centred slider uses style 3; any other slider uses style 1.
            editorSeekBar.setStyle(if (type.zeroCentre) 3 else 1)
            editorSeekBar.setProgress(type.value)
            // toInt truncates, so 0.5 shows "50%" and 0.999 shows "99%".
            tvProgress.text = "${(type.value * 100).toInt()}%"
            var seekName = type.seekName
            if (seekName == null) {
                seekName = type.name
            }
            val hints = type.hints

            // Only the liquefaction item shows its name above the seek bar.
            if (type.actionType == ActionType.ADJUST_LIQUEFACTION.code) {
                tvSeekName?.visibility = View.VISIBLE
                tvSeekName?.text = type.name
            } else {
                tvSeekName?.visibility = View.INVISIBLE
            }
        } else if (type is DiscreteAdjustItem) {
            rvDiscrete?.visibility = View.VISIBLE
            editorSeekBar.visibility = View.INVISIBLE
            tvProgress.visibility = View.INVISIBLE
            // An option is checked when its defaultPanelType equals the integer part of the item's
            // value. For example, a value of 1.0 checks option 1.
            val items = type.options
            val itemModels = mutableListOf<CementModel<*>>()
            items.forEach {
                val itemModel = DiscreteItemModel(it)
                (itemModel).checked = it.defaultPanelType == type.value.toInt()
                itemModels.add(itemModel)
            }
            getDiscreteAdapter().updateDataList(itemModels)
        } else {
            editorSeekBar.visibility = View.INVISIBLE
            tvProgress.visibility = View.INVISIBLE
            rvDiscrete?.visibility = View.INVISIBLE
        }
    }

    /**
     * Dividers and auto-beauty items get their own models. Every other item becomes an unselected
     * SwitchAdjustModel that starts with the item's switch state.
     */
    open fun createModel(item: AdjustItem): CementModel<*> {
        return when (item) {
            is DividerItem -> {
                DividerItemModel(item)
            }


            is AutoBeautyItem -> {
                AutoBeautyItemModel(item, isSelectable(item.actionType))
            }

            else -> {
                SwitchAdjustModel(item, false, item.isSwitchOn())
            }
        }
    }

    /**
     * Subclasses can make an auto-beauty item unselectable by its action type.
     */
    open fun isSelectable(type: Int): Boolean = true

    /**
     * [defaultParams]key是ActionType，value为归一化后的值
     */
    @Deprecated("将来会移除")
    fun applyInitParams(defaultParams: HashMap<Int, Float>) {
        // Returns early when the fragment has no fragment manager or its manager is destroyed or
        // has saved state, because arguments cannot be changed after the state is saved.
        if (fragmentManager == null || parentFragmentManager.isDestroyed || parentFragmentManager.isStateSaved) {
            return
        }
        // The map is kept in the arguments so that every later reloadPanel seeds the items from it
        // again.
        val args = arguments ?: Bundle()
        args.putSerializable(ARG_INIT_PARAMS, defaultParams)
        arguments = args
        reloadPanel()
    }

    /**
     * Argument keys: the start-value map read by reloadPanel and the tab tag required by initView.
     */
    companion object {
        const val ARG_INIT_PARAMS = "arg_init_params"
        const val ARG_TAB = "arg_tab"
    }
}
