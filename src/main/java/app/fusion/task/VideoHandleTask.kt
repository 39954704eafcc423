/*
 * Builds cold RxJava observables that render dress-action videos to outputPath, either from
 * server-supplied video lists or from an AnimAction looked up by id. Subscribing runs the render
 * call on the subscribing thread. The maker reports progress through a render callback that holds
 * the emitter. The returned cancellable and highlight moment go into Ref holders shared with that
 * callback and with the dispose action. An error deletes the output file, and disposal launches
 * CancelAndDeleteLambda on the IO dispatcher in the constructor's scope.
 */
package app.fusion.task

import androidx.annotation.DrawableRes
import app.cache.store.ClipCategory
import app.common.util.DressActionAudio
import app.editor.template.ClothesResolver
import anim.action.make.AnimAction
import anim.action.make.AnimActionMakeInfo
import anim.action.make.DressAnimMaker
import anim.action.make.makeVipActionVideo
import anim.action.make.ServerActionMakeInfo
import anim.action.make.VideoSize
import com.zenmerex.moxie.fusion.bean.VideoHandleResult
import coroutine.CoroutineHelper
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import app.upload.VideoHighlightMoment
import com.tellavo.framework.util.Cancellable
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import java.io.File

class VideoHandleTask(val scope: CoroutineScope){
    /**
     * Each subscription starts a new render, but the cancellable holder is created once per
     * returned observable, so repeated subscriptions share it and overwrite it.
     */
    fun createFusionTask(
        actionId: String,
        originPath: String,
        originGuid: String,
        resultPath: String,
        resultGuid: String,
        bgSegMaskPath: String,
        videoList: List<String>,
        pipVideoList: List<String>,
        backgroundAudio: String?,
        outputPath: String,
        @DrawableRes angle: Int
    ): Observable<VideoHandleResult> {
        // Starts empty and is filled only after makeVipActionVideo returns; the dispose hook reads
        // it.
        val cancellableHolder = Ref.ObjectRef<Cancellable>()
        return Observable.create<VideoHandleResult> { emitter ->
            runFusionTask(
                resultGuid,
                originGuid,
                originPath,
                resultPath,
                bgSegMaskPath,
                outputPath,
                videoList,
                pipVideoList,
                backgroundAudio,
                angle,
                actionId,
                cancellableHolder,
                emitter
            )
        }.doOnError { deleteOutputOnError(outputPath, it) }
            .doOnDispose { cancelVideoTask(cancellableHolder, outputPath) }
    }

    /**
     * Follows the same flow as createFusionTask, but the action is resolved through AnimAction; an
     * id it does not find fails with "unknown action".
     */
    fun createActionTask(
        originPath: String,
        originGuid: String,
        resultPath: String,
        resultGuid: String,
        bgSegMaskPath: String,
        outputPath: String,
        actionId: String,
        @DrawableRes angle: Int
    ): Observable<VideoHandleResult> {
        val cancellableHolder = Ref.ObjectRef<Cancellable>()
        return Observable.create<VideoHandleResult> { emitter ->
            runActionTask(
                actionId,
                resultGuid,
                originGuid,
                originPath,
                resultPath,
                bgSegMaskPath,
                outputPath,
                angle,
                cancellableHolder,
                emitter
            )
        }.doOnError { deleteOutput(outputPath, it) }
            .doOnDispose { cancelActionTask(cancellableHolder, outputPath) }
    }

    /**
     * Resolves cached clothes masks, builds a ServerActionMakeInfo and starts makeVipActionVideo,
     * sending any exception it throws to the emitter.
     */
    private fun runFusionTask(
        resultGuid: String,
        originGuid: String,
        originPath: String,
        resultPath: String,
        bgSegMaskPath: String,
        outputPath: String,
        videoList: List<String>,
        pipVideoList: List<String>,
        backgroundAudio: String?,
        angle: Int,
        actionId: String,
        cancellableHolder: Ref.ObjectRef<Cancellable>,
        emitter: ObservableEmitter<VideoHandleResult>
    ) {
        // Without a cached mask for resultGuid nothing is rendered: the emitter gets a "mask not
        // find" error and the method returns.
        val resultMaskPath = ClothesResolver.getCachedPath(ClipCategory.CLOTHES.tag,resultGuid) ?:let { 
            emitter.tryOnError(Exception("mask not find"))
            return
        }
        // A missing origin mask is not an error; the result mask stands in, so both mask paths may
        // be the same file.
        val originMaskPath = ClothesResolver.getCachedPath(ClipCategory.CLOTHES.tag,originGuid) ?:resultMaskPath

        val makeInfo = ServerActionMakeInfo(
            originPath,
            resultPath,
            bgSegMaskPath,
            outputPath,
            originMaskPath,
            resultMaskPath,
            videoList.toTypedArray(),
            pipVideoList.toTypedArray(),
            backgroundAudio,
            angle,
            DressActionAudio.convert(actionId)
        )
        val videoSize = VideoSize()
        val momentsRef = Ref.ObjectRef<VideoHighlightMoment>()
        // The callback receives momentsRef while it is still empty; the ref is filled only after
        // makeVipActionVideo returns.
        val callback = SyncedVideoRenderCallback(
            cancellableHolder,
            outputPath,
            videoList,
            actionId,
            emitter,
            momentsRef
        )

        // A thrown exception becomes an emitter error and getOrNull yields null, so both holders
        // stay empty.
        runCatching {
            makeVipActionVideo(actionId, makeInfo,videoSize, callback)
        }.onFailure {
            emitter.tryOnError(it)
        }.getOrNull()?.let {
            // Storing the cancellable here lets the dispose action reach the running render; a
            // dispose that happens before this line sees an empty holder.
            cancellableHolder.element = it.cancellable
            momentsRef.element = it.highlightMoment
        }
    }

    /**
     * Does the same steps as runFusionTask, using an AnimAction and an AnimActionMakeInfo that
     * carries no video lists or background audio.
     */
    private fun runActionTask(
        actionId: String,
        resultGuid: String,
        originGuid: String,
        originPath: String,
        resultPath: String,
        bgSegMaskPath: String,
        outputPath: String,
        angle: Int,
        cancellableHolder: Ref.ObjectRef<Cancellable>,
        emitter: ObservableEmitter<VideoHandleResult>
    ) {
        // The lookup runs before the mask check, so an unknown id is reported even when the masks
        // are also missing.
        val anim = AnimAction.findById(actionId) ?:let {
            emitter.tryOnError(Exception("unknown action"))
            return
        }

        val resultMaskPath = ClothesResolver.getCachedPath(ClipCategory.CLOTHES.tag,resultGuid) ?:let {
            emitter.tryOnError(Exception("mask not find"))
            return
        }
        val originMaskPath = ClothesResolver.getCachedPath(ClipCategory.CLOTHES.tag,originGuid) ?:resultMaskPath

        val makeInfo = AnimActionMakeInfo(
            originPath,
            resultPath,
            bgSegMaskPath,
            outputPath,
            originMaskPath,
            resultMaskPath,
            angle,
            DressActionAudio.convert(actionId)
        )
        val momentsRef = Ref.ObjectRef<VideoHighlightMoment>()
        val callback = VideoRenderCallback(
            cancellableHolder,
            outputPath,
            actionId,
            emitter,
            momentsRef
        )
        // getOrElse reports the failure to the emitter and turns it into null, leaving both
        // holders empty.
        val result = runCatching {
            DressAnimMaker.make(anim,makeInfo,callback)
        }.getOrElse {
            emitter.tryOnError(it)
            null
        }
        result?.let{
            cancellableHolder.element = it.cancellable
            momentsRef.element = it.highlightMoment
        }

    }

    /**
     * The lambda gets the holder itself rather than its contents, so it sees whatever cancellable
     * is stored by the time it runs on IO.
     */
    private fun cancelActionTask(cancellableHolder: Ref.ObjectRef<Cancellable>, outputPath: String)=
        CoroutineHelper.launch(
            scope,
            Dispatchers.IO,
            block = CancelAndDeleteLambda(cancellableHolder,outputPath)
        )

    /**
     * Called from doOnError; File.delete returns false instead of throwing when the file does not
     * exist.
     */
    private fun deleteOutputOnError(outputPath: String, throwable: Throwable) =
        File(outputPath).delete()

    private fun deleteOutput(outputPath: String, throwable: Throwable) =
        File(outputPath).delete()

    /**
     * Same as cancelActionTask; createFusionTask's dispose hook uses it.
     */
    private fun cancelVideoTask(cancellableHolder: Ref.ObjectRef<Cancellable>, outputPath: String) = CoroutineHelper.launch(
        scope,
        Dispatchers.IO,
        block = CancelAndDeleteLambda(cancellableHolder,outputPath)
    )

    // Mutable reference shared between the running task, its callback and the dispose action.
    class Holder<T>(
        var value: T? = null
    )
}
