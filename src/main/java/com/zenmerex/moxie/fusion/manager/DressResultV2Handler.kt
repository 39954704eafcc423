/*
 * An RxJava Consumer that, for a finished DressFusionResultV2, only writes an info log under the
 * make_flow tag. The log holds the source guid, dress id and action id; the action id prints as
 * null when the result has no action part.
 */
package com.zenmerex.moxie.fusion.manager

import com.galravan.mdlog.MDLog
import com.zenmerex.moxie.fusion.bean.DressFusionResultV2
import com.zenmerex.moxie.fusion.manager.FusionTaskManager.DressFusionInfo
import io.reactivex.functions.Consumer

/**
 * Logs a finished dress result (image and action) for the dress info it was made for.
 */
internal class DressResultV2Handler(private val info: DressFusionInfo) : Consumer<DressFusionResultV2> {
    override fun accept(result: DressFusionResultV2) {
        MDLog.i("make_flow", "makeDressFusionTaskByPathV2 success, sourceId:${info.sourceGuid}, " +
                "dressId:${info.targetDressId}, actionId:${result.actionResult?.actionId}")
    }
}
