/*
 * Bridges a BaseSubscriber callback to an RxJava emitter. Success emits the result once and
 * completes. Both failure paths first report through the base onFailed, then signal a
 * CommandException.
 */
package app.editor.template

import app.api.DialogConfig
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.fusion.manager.LocalBeautyFaceManager
import io.reactivex.ObservableEmitter

internal class LocalTargetSubscriber(private val emitter: ObservableEmitter<LocalBeautyFaceManager.LocalTargetInfo>) :
    BaseSubscriber<Any>() {
    override fun onSuccess(data: Any?) {
        // The cast throws ClassCastException when data is null or of another type.
        val result = data as LocalBeautyFaceManager.LocalTargetInfo
        emitter.onNext(result)
        emitter.onComplete()
    }

    override fun onFailed(code: Int, msg: String?, dialog: DialogConfig?) {
        super.onFailed(code, msg, dialog)
        // tryOnError does nothing when the emitter is already disposed, instead of passing the
        // error to the global handler.
        emitter.tryOnError(LocalBeautyFaceManager.CommandException(code, msg, dialog))
    }

    override fun onUnknownError(e: Throwable?) {
        // Unknown errors reuse code -1 with the throwable's message and no dialog.
        super.onFailed(-1, e?.message, null)
        emitter.tryOnError(LocalBeautyFaceManager.CommandException(-1, e?.message, null))
    }
}
