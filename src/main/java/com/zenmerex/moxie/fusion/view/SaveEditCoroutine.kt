/*
 * Exports the current edit to a file and returns the saved path, or null on failure. It disables
 * the save button and rendering and shows loading. It then either copies the fused result video on
 * the IO dispatcher or exports the image, and re-enables rendering. Clip-id metadata is written
 * for images only. On success it adds the file to the gallery, records statistics for SAVE,
 * updates the title and passes the path and both targets to the callback.
 */
package com.zenmerex.moxie.fusion.view

import androidx.lifecycle.lifecycleScope
import com.tellavo.framework.util.ImageUtil
import com.tellavo.zao.recorder.RecorderUtil
import com.tellavo.zao.recorder.model.MateData
import com.talvetra.moment.util.MomentFileUtil
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.PhotoEditFragmentV2.ExportAction
import com.zenmerex.moxie.fusion.widget.ImageRenderView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun PhotoEditFragmentV2.saveEdit(triggerSaveType: ExportAction): String? {
    // When saving is already disabled and a previous path exists, that path is returned without
    // exporting again.
    if (saveViewModel.saveActionBtnConfig().value?.saveEnable == false && !currentStyleId.isNullOrEmpty()) { // 保存按钮不可用
        return currentStyleId
    }

    editorSaveViewModel.setSaveEnable(false) // 保存按钮禁用
    view?.findViewById<ImageRenderView>(R.id.renderView)?.setRenderEnabled(false, false)
    callback?.setLoadingVisible(true) // 显示loading

    val savePath = if (view?.findViewById<ImageRenderView>(R.id.renderView)?.videoMode == true) {
        // 视频模式下直接拷贝视频
        withContext(Dispatchers.IO) {
            copyResultVideo()
        }
    } else {
        exportImage(null)
    }
    // This is stored even when it is null, so a failed export clears the remembered path and the
    // early return above is skipped on the next call.
    currentStyleId = savePath

    view?.findViewById<ImageRenderView>(R.id.renderView)?.setRenderEnabled(true)

    val imageTargetFirst = firstTarget()
    val imageTargetSecond = secondTarget()

    savePath?.let {
        val clipIdSecond = imageTargetSecond?.clipId ?: ""
        val clipIdFirst = imageTargetFirst?.clipId ?: ""

        // 视频结果不写入元数据
        if (view?.findViewById<ImageRenderView>(R.id.renderView)?.videoMode != true) {
            withContext(Dispatchers.IO) {
                RecorderUtil.writeMateData(savePath,
                    MateData(clipIdSecond, clipIdFirst, isRenderViewReady()))
            }
        }
    }
    callback?.setLoadingVisible(false)

    if (savePath != null) {
        lifecycleScope.launch(Dispatchers.Main) {
            ImageUtil.addImageToGallery(savePath)
        }
        when (triggerSaveType) {
            ExportAction.SAVE -> {
                statisticFragment.recordSave(currentState, backupConfig)
            }
            else -> {
            }
        }
        updateSaveTitle(true)
        callback?.swapTargets(savePath, imageTargetFirst, imageTargetSecond, triggerSaveType != ExportAction.SHARE)
    } else {
        // The button stays disabled after a successful save and is re-enabled only here, when
        // nothing was saved.
        editorSaveViewModel.setSaveEnable(true)
    }
    return savePath
}

/**
 * 拷贝视频作为结果
 */
private fun PhotoEditFragmentV2.copyResultVideo(): String? {
    // Returns null when there is no fusion result or video path, or when the copy throws, so
    // saveEdit treats all three cases as a failed save.
    val fusionResult =
        processLiveData.currentPanelView.value?.fusionResult ?: return null
    val videoPath = fusionResult.actionResult?.resultVideoPath ?: return null
    val resultPath = RecorderUtil.getSavePath(true).absolutePath
    return try {
        MomentFileUtil.copyFile(File(videoPath), File(resultPath))
        resultPath
    } catch (tr: Throwable) {
        null
    }
}
