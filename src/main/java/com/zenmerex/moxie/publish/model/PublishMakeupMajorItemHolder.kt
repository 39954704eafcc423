package com.zenmerex.moxie.publish.model

import com.talvetra.framework.cement.CementViewHolder

/**
 * The constructor is protected and passes a null item view.
 */
class PublishMakeupMajorItemHolder protected constructor() : CementViewHolder(null)
