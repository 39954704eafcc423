/*
 * Swaps in the new params, runs hair processing through the face engine only when the chosen color
 * or style differs from its none entry, then either wraps that hair result alone or loads it as an
 * image on the IO dispatcher and feeds it to the makeup repository. One ProcessListener, built
 * from secondaryResult, status and progress, receives callbacks from both stages. On success the
 * result is posted and status is set to FINISHED and then IDLE on the main thread. On any
 * exception status becomes FAILED or CANCELLED, gets the same FINISHED and IDLE reset, and
 * activeParams is rolled back to the value read before the swap.
 */
package app.fusion.task

import app.device.AppStorage
import app.editor.template.EntrySource
import app.editor.template.ImageSaverHolder
import com.galravan.mdlog.MDLog
import com.tellavo.framework.ext.isValidFile
import com.tellavo.framework.ext.postOrSet
import com.zenmerex.moxie.fusion.bean.HairColor
import com.zenmerex.moxie.fusion.bean.HairDisplayResult
import com.zenmerex.moxie.fusion.bean.HairStyle
import com.zenmerex.moxie.fusion.bean.HairTaskParams
import com.zenmerex.moxie.fusion.bean.ImagePickType
import com.zenmerex.moxie.fusion.bean.MakeupDisplayResult
import com.zenmerex.moxie.fusion.bean.MakeupDisplayResultWithHairOnly
import com.zenmerex.moxie.fusion.bean.MakeupTaskInput
import com.zenmerex.moxie.fusion.bean.MakeupTaskParams
import com.zenmerex.moxie.fusion.bean.PageType
import com.zenmerex.moxie.fusion.bean.TaskStatus
import com.zenmerex.moxie.fusion.presenter.PowderRoomViewModel
import com.zenmerex.moxie.fusion.view.MakeFailedMsg
import com.mm.mediasdk.ImageInfo
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import android.net.Uri

/**
 * Runs the hair task when a hair color or style is chosen, then the makeup task when there is a
 * makeup target, and posts the result or the failure. Runs under the view model's mutex.
 */
internal suspend fun PowderRoomViewModel.runMakeupTask(
    params: MakeupTaskParams,
    pageType: PageType,
    options: ProcessOptions
) {
    mutex.withLock {
        // Declared outside the try so the catch block can restore it; it stays null if reading
        // activeParams itself throws.
        var preParams: MakeupTaskParams? = null
        try {
            preParams = activeParams.value
            // Published before any processing so observers see the requested params while the task
            // runs; the catch block undoes this.
            activeParams.postOrSet(params)

            val listener = ProcessListener(
                secondaryResult,
                status,
                progress
            )

            var hairResult: HairDisplayResult? = null
            // Either differing id is enough, so a none color with a real style still enables the
            // hair task.
            val hairTaskEnable =
                params.hairColor.id != HairColor.HAIR_COLOR_NONE.id || params.hairStyle.id != HairStyle.HAIR_STYLE_NONE.id
            if (hairTaskEnable) {
                val hairTaskParams = HairTaskParams(
                    params.makeupSrcGuid,
                    params.hairStyle,
                    params.hairColor
                )
                hairResult = faceEngine.commitProcess(
                    null,
                    hairTaskParams,
                    source = pageType,
                    displayCallback = listener
                )
            }

            // Give the hair result a resultGuid from its image when it has none
            val resultGuid = if (hairResult != null && hairResult.resultImg.isValidFile() && hairResult.resultGuid.isNullOrEmpty()) {
                // Reached only when a hair result exists, its image file is valid and its
                // resultGuid is null or empty; otherwise the existing guid is kept, or null when
                // the hair task was skipped.
                ImageSaverHolder.resolveResultPath(
                    AppStorage.application,
                    Uri.fromFile(File(hairResult.resultImg)),
                    ImagePickType.TYPE_GALLERY, EntrySource.EDITOR
                )
            } else {
                hairResult?.resultGuid
            }
            // Null when the hair task was skipped, so the loader and MakeupTaskInput both receive
            // null.
            val hairResultWithGuid = hairResult?.copy(resultGuid = resultGuid)

            // Load hair result as ImageInfo for makeup task
            val hairResultImg = withContext(
                Dispatchers.IO
            ) { HairResultImageLoader(hairResultWithGuid, this@runMakeupTask).load() }

            // Run the makeup task only when there is a makeup target
            val result = if (params.makeupTgtGuid == null) {
                // Only hair task, no makeup
                MakeupDisplayResultWithHairOnly(hairResult)
            } else {
                val makeupRepo = makeupRepository
                // Run makeup task
                val makeupTaskInput = MakeupTaskInput(hairResultWithGuid, hairResultImg)
                makeupRepo.processMakeup(
                    makeupTaskInput,
                    params,
                    pageType,
                    listener = listener,
                    options = options
                )
            }

            // Post result
            this.result.postOrSet(result)
            // NonCancellable lets this reset run even after cancellation, and Main is the thread
            // on which the value is assigned directly, once to FINISHED and then to IDLE.
            withContext(NonCancellable + Dispatchers.Main) {
                status.value = TaskStatus.FINISHED
                status.value = TaskStatus.IDLE
            }

            // Runs only after the result and status have been published.
            if (params.commitWhenSuccess) {
                renderParams(params)
            }
        } catch (e: Exception) {
            MDLog.printErrStackTrace("PowderRoom", e)
            // Only mark as FAILED for real errors, not for cancellation
            if (e !is CancellationException) {
                status.postOrSet(TaskStatus.FAILED)
                postFailedMsg(MakeFailedMsg.fromThrowable(e))
            } else {
                status.postOrSet(TaskStatus.CANCELLED)
            }
            withContext(NonCancellable + Dispatchers.Main) {
                status.value = TaskStatus.FINISHED
                status.value = TaskStatus.IDLE
            }

            // Restore the previous params
            val nowParams = activeParams.value
            activeParams.postOrSet(preParams)
            paramsPair.postOrSet(Pair(nowParams, preParams) as Pair<MakeupTaskParams, MakeupTaskParams>)
        }
    }
}
