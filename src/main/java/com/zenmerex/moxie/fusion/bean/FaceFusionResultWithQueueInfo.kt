/*
 * Pairs a face fusion result with queue info; either may be null.
 */
package com.zenmerex.moxie.fusion.bean

data class FaceFusionResultWithQueueInfo(val result:FaceFusionResult?,val queueInfo: QueueInfo?)
