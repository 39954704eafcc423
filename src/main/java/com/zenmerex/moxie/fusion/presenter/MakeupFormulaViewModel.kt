/*
 * Keeps the list of saved makeup formulas in step with the database, so the UI need not reload
 * after a change. Each write or delete runs on the IO dispatcher first, then patches the cached
 * item list and pushes it back with pageRepository.setItems. A save also publishes the result
 * through selectedFormula.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.cache.store.MakeupFormulaHelper
import app.fusion.task.FormulaByGuidQuery
import com.tellavo.framework.ext.postOrSet
import com.zenmerex.moxie.db.entity.MakeupFormula
import com.zenmerex.moxie.fusion.bean.MakeupRelatedParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MakeupFormulaViewModel(
    state: SavedStateHandle
) : SingleListViewModel<MakeupFormula.Entity>(state) {
    private val _selectedFormula = MutableLiveData<MakeupFormula.Entity>()
    val selectedFormula: LiveData<MakeupFormula.Entity>
        get() = _selectedFormula
    /**
     * A plain field, not kept in SavedStateHandle or LiveData, so it is lost with the view model
     * and nobody is notified when it changes.
     */
    private var refreshing = false

    fun setRefreshing(refresh: Boolean) {
        refreshing = refresh
    }

    fun isRefreshing(): Boolean {
        return refreshing
    }

    override suspend fun loadItems(): List<MakeupFormula.Entity> {
        return MakeupFormulaHelper.instance.listAllFormulas()
    }

    suspend fun removeFormula(formulaBean: MakeupFormula.Entity): Boolean {
        // The delete result is returned as is, even when no cached item matched and the list was
        // left alone.
        val removed = withContext(Dispatchers.IO) { MakeupFormulaHelper.instance.deleteFormula(formulaBean) }
        val items = getCurItems(false) ?: ArrayList()
        // Items are matched by makeupFormulaId, not by instance, so a copy loaded elsewhere is
        // still removed. The list is only pushed back when something was actually removed.
        if (items.removeAll { it.makeupFormulaId == formulaBean.makeupFormulaId }) {
            pageRepository.setItems(items, false)
        }
        return removed
    }

    suspend fun saveFormula(
        formula: MakeupFormula.Entity?,
        name: String,
        relatedParams: MakeupRelatedParams
    ): MakeupFormula.Entity {
        // An existing formula is changed in place and keeps its old name, so name only applies to
        // new formulas; a null formula builds a new entity from relatedParams and name.
        val selected = (formula?.apply { this.relatedParams = relatedParams }) ?: MakeupFormula.Entity(
            relatedParams,
            name
        )
        withContext(Dispatchers.IO) { MakeupFormulaHelper.instance.insertFormula(selected) }
        _selectedFormula.postOrSet(selected)
        val items = getCurItems(false) ?: ArrayList()
        if (formula != null) {
            // The cached entry may be a different instance from formula, so it is looked up by id
            // and given the same params. If it is not in the list, nothing is added.
            val inserted = items.firstOrNull {
                it.makeupFormulaId == formula.makeupFormulaId
            }
            inserted?.relatedParams = relatedParams
        } else {
            // New formulas go to index 0, so the most recent save is listed first.
            items.add(0, selected)
        }
        pageRepository.setItems(items, false)
        return selected
    }

    suspend fun loadFormulaById(id: String): MakeupFormula.Entity? {
        // The query is called with the IO coroutine scope as its argument.
        return withContext(Dispatchers.IO) { FormulaByGuidQuery(id)(this) }
    }

    val formulaCount: Int
        get() = MakeupFormulaHelper.instance.createValue().queryBuilder().count().toInt()

    companion object
}
