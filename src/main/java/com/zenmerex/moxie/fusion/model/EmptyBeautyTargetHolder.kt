package com.zenmerex.moxie.fusion.model

import com.talvetra.framework.cement.CementViewHolder

/**
 * Holder with a protected no-argument constructor that passes a null item view.
 */
class EmptyBeautyTargetHolder protected constructor() : CementViewHolder(null) {

}
