/*
 * Cement model carrying a business id that FilterCementAdapter uses to skip duplicates; null ids
 * are never filtered.
 */
package com.tellavo.framework.recyclerView

import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder

/**
 * 带有免重复能力的cementModel,只要增加属性businessId来做唯一区分
 *
 */
abstract class BaseFilterCementModel<T: CementViewHolder> : CementModel<T>() {

    abstract fun getBusinessId(): String?
}
