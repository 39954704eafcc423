package com.zenmerex.moxie.fusion.adapter

import com.talvetra.framework.cement.CementViewHolder

/**
 * Passes a null item view to the base holder, and the protected constructor keeps it from being
 * built outside the class.
 */
class RoleActionHolder protected constructor() : CementViewHolder(null)
