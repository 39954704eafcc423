/*
 * Base model for face-type entries in the role preview. Its companion maps a face item's id to a
 * drawable, and the role tile models reuse this lookup.
 */
package com.zenmerex.moxie.home.cardpreview.adapter

import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.cardpreview.bean.RoleItem
import com.zenmerex.pep.R

abstract class RolePreviewFaceItemModel:BaseFilterCementModel<RolePreviewFaceItemModel.HairViewHolder>() {

    class HairViewHolder protected constructor(itemView: android.view.View) : CementViewHolder(itemView) {
    }

    companion object {
        fun getFaceDrawable(face: RoleItem):Int{
            return when (face.id) {
                "face01"->{
                    R.drawable.ic_role_face01
                }
                "face02"->{
                    R.drawable.ic_role_face02
                }
                "face03"->{
                    R.drawable.ic_role_face03
                }
                else->{
                    R.drawable.ic_role_face01
                }
            }
        }
    }
}
