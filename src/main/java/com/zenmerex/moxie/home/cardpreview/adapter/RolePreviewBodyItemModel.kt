/*
 * Base model for body-type entries in the role preview. Its companion maps a body item's id to a
 * drawable, and the role tile models reuse this lookup.
 */
package com.zenmerex.moxie.home.cardpreview.adapter

import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.cardpreview.bean.RoleItem
import com.zenmerex.pep.R

abstract class RolePreviewBodyItemModel : BaseFilterCementModel<RolePreviewBodyItemModel.BodyViewHolder>() {

    class BodyViewHolder protected constructor(itemView: android.view.View) : CementViewHolder(itemView) {
    }

    companion object {
        fun getBodyDrawable(body: RoleItem):Int{
            return when (body.id) {
                "m46"->{
                    R.drawable.ic_role_bodym46
                }
                "m47"->{
                    R.drawable.ic_role_bodym47
                }
                "m48"->{
                    R.drawable.ic_role_bodym48
                }
                else->{
                    R.drawable.ic_role_bodym46
                }
            }
        }
    }
}
