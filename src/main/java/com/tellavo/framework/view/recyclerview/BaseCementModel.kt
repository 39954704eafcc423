/*
 * Base for CementModel subclasses, each of which must supply a businessId string.
 */
package com.tellavo.framework.view.recyclerview

import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder

abstract class BaseCementModel<T : CementViewHolder> : CementModel<T>() {
    abstract val businessId: String
}
