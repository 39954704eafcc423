/*
 * Receives the result of registering a local beauty target and handles it on the activity's
 * lifecycle scope. It converts the result to a publish target off the main thread, opens the
 * publish preview, posts a success event and closes the crop activity. Its subscription is added
 * to the activity's disposable collection.
 */
package app.crop.ratio

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import app.clip.event.LocalClipAddSuccessEvent
import app.fusion.clip.Statistics
import com.zenmerex.moxie.crop.view.AddMakeupCropActivity
import com.zenmerex.moxie.fusion.manager.LocalBeautyFaceManager
import com.zenmerex.moxie.publish.view.PublishMakeupPreviewActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class LocalTargetObserver(
    private val activity: AddMakeupCropActivity,
) : Observer<LocalBeautyFaceManager.LocalTargetInfo> {

    /**
     * Completion needs no handling; all of the work happens in onNext.
     */
    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
        AddMakeupCropActivity.disposables(activity).add(d)
    }

    override fun onNext(localTargetInfo: LocalBeautyFaceManager.LocalTargetInfo) {
        activity.lifecycleScope.launch {
            val target = withContext(Dispatchers.IO) {
                // Conversion runs on IO, and the UI steps that follow resume in the lifecycle
                // scope.
                localTargetInfo.convertToTarget(Statistics.PageSource.OTHER)
            }
            AddMakeupCropActivity.getResultLauncher(activity).launch(
                PublishMakeupPreviewActivity.createIntent(activity, target)
            )
            EventBus.getDefault().post(LocalClipAddSuccessEvent(localTargetInfo))
            activity.loadingDialog.dismiss()
            activity.setResult(153, Intent())
            activity.finish()
        }
    }

    override fun onError(e: Throwable) {
        // An error only closes the loading dialog; the activity stays open and nothing is
        // reported.
        activity.loadingDialog.dismiss()
    }

}
