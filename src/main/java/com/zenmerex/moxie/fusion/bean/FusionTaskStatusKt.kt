/*
 * Exposes the FusionTaskStatus code checks as Int properties, so a raw status code can be tested
 * as code.isFinished; JvmName fixes the Java class name.
 */
@file:JvmName("FusionTaskStatusKt")

package com.zenmerex.moxie.fusion.bean

/**
 *
 * Description: [FusionTaskStatus] 的辅助扩展
 *
 */

val Int.isProcessing: Boolean get() = FusionTaskStatus.isProcessing(this)

val Int.isFinished: Boolean get() = FusionTaskStatus.isFinished(this)

val Int.isFailed: Boolean get() = FusionTaskStatus.isFailed(this)

val Int.isSuccessful: Boolean get() = FusionTaskStatus.isSuccessful(this)

val Int.isCancelled: Boolean get() = FusionTaskStatus.isCancelled(this)

val Int.isInQueue: Boolean get() = FusionTaskStatus.isInQueue(this)
