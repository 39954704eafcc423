/*
 * Adapter that keeps at most one model per non-null business id. idList records the ids of
 * accepted BaseFilterCementModel instances, and the add and batch overrides check it. The removal
 * overrides release ids so they can be added again. Other models pass through unchanged.
 */
package com.tellavo.framework.recyclerView

import android.text.TextUtils

import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.SimpleCementAdapter

/**
 * 具备唯一性的适配器,避免在模型中出现重复
 *
 */
open class FilterCementAdapter : SimpleCementAdapter() {

    private val idList = hashSetOf<String>()

    /**
     * Appends to models directly instead of calling super and notifies one insertion at the new
     * last index. A duplicate id is dropped without notice.
     */
    override fun addModel(modelToAdd: CementModel<*>) {
        if (modelToAdd is BaseFilterCementModel<*>) {
            if (!idList.contains(modelToAdd.getBusinessId())) {
                modelToAdd.getBusinessId()?.let { idList.add(it) }
                models.add(modelToAdd)
                notifyItemInserted(models.size - 1)
            }
        } else {
            models.add(modelToAdd)
            notifyItemInserted(models.size - 1)
        }
    }

    override fun addModel(index: Int, modelToAdd: CementModel<*>) {
        if (modelToAdd is BaseFilterCementModel<*>) {
            if (!idList.contains(modelToAdd.getBusinessId())) {
                modelToAdd.getBusinessId()?.let { idList.add(it) }
                super.addModel(index, modelToAdd)
            }
        } else {
            super.addModel(index, modelToAdd)
        }
    }

    override fun removeAllAfterModel(model: CementModel<*>?) {
        val afterModels = getAllModelSubListAfter(model)
        if (afterModels.isEmpty()) {
            return
        }

        // Ids are released before super removes the models, while the sublist can still be
        // collected.
        afterModels.forEach {
            if (it is BaseFilterCementModel<*>) {
                idList.remove(it.getBusinessId())
            }
        }

        super.removeAllAfterModel(model)
    }

    override fun removeAllModels() {
        super.removeAllModels()
        idList.clear()
    }

    /**
     * Filters a batch: a null or empty id always passes, a new id is recorded and passes, and a
     * seen id is dropped. For ids a, a, null, the result keeps the first a and the null.
     */
    override fun transDataList(dataList: Collection<CementModel<*>>): Collection<CementModel<*>> {
        val models = arrayListOf<CementModel<*>>()
        dataList.forEach {
            if (it is BaseFilterCementModel<*>) {
                if (TextUtils.isEmpty(it.getBusinessId())) {
                    models.add(it)
                } else if (!idList.contains(it.getBusinessId())) {
                    idList.add(it.getBusinessId()!!)
                    models.add(it)
                }
            } else {
                models.add(it)
            }
        }
        return models
    }

    /**
     * The id is released even when data was not in dataList, and checkEmptyView runs either way.
     */
    override fun removeData(data: CementModel<*>) {
        if (dataList.remove(data)) {
            removeModel(data)
        }
        checkEmptyView()
        if (data is BaseFilterCementModel<*>) {
            idList.remove(data.getBusinessId())
        }
    }

}
