package com.zenmerex.moxie.publish.model

import android.view.View

import com.talvetra.framework.cement.CementViewHolder

/**
 * The constructor is protected; the holder looks up no child views.
 */
class PublishMakeupMajorItemHolder protected constructor(itemView: View) : CementViewHolder(itemView)
