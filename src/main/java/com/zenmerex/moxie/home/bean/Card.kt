package com.zenmerex.moxie.home.bean

/**
 * Review states of a clip; -1 marks a status that has not been set.
 */
const val CLIP_STATUS_UNKNOWN = -1
const val CLIP_STATUS_PRIVATE = 0
const val CLIP_STATUS_PUBLISHED = 1
const val CLIP_STATUS_REJECT = 2
const val CLIP_STATUS_CHECKING = 3
const val CLIP_STATUS_DELETED = 4
