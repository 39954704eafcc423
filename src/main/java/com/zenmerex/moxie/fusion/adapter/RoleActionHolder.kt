package com.zenmerex.moxie.fusion.adapter

import android.view.View
import com.talvetra.framework.cement.CementViewHolder

/**
 * The protected constructor keeps it from being built outside the class.
 */
class RoleActionHolder protected constructor(itemView: View) : CementViewHolder(itemView)
