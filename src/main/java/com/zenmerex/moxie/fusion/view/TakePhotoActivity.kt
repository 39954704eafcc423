/*
 * An activity hosting a TakePhotoFragment that reports back through AttachedCallback. start
 * launches it for a result, carrying the makeup init options and an optional search-card item.
 * onStartTakePhoto shows a lazily created loading dialog, and onTakePhotoResult logs statistics
 * and hands the photo's file URI to TakePhotoProcessCoroutine in the activity's lifecycle scope.
 * Pause and resume forward hide and show to the fragment, and an idle handler starts resource
 * downloads once the main queue first goes idle.
 */
package com.zenmerex.moxie.fusion.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.Parcelable
import androidx.lifecycle.lifecycleScope
import coroutine.CoroutineHelper
import app.fusion.ui.LoadingViewFactory3
import app.fusion.ui.TakePhotoProcessCoroutine
import app.download.ResourceDownloader
import app.fusion.clip.Statistics
import com.tellavo.framework.base.BaseActivity
import com.tellavo.framework.ext.isValidFile
import com.tellavo.framework.view.LoadingDialog
import com.tellavo.zao.recorder.view.TakePhotoFragment
import com.zenmerex.moxie.fusion.bean.MakeupInitParams
import com.zenmerex.moxie.search.bean.ImageSearchResult
import com.zenmerex.pep.R
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import kotlin.math.roundToInt

class TakePhotoActivity : BaseActivity(),
    TakePhotoFragment.AttachedCallback {

    companion object {

        fun start(
            activity: Activity,
            requestCode: Int,
            options: MakeupInitParams?,
            cardInfo: ImageSearchResult.ItemInfo?
        ) {
            val intent = Intent(activity, TakePhotoActivity::class.java)
            // The options extra is written even when null; the card is added only when it is a
            // Parcelable, otherwise the later getParcelableExtra yields null and no creation event
            // is tracked.
            intent.putExtra("init_options", options as Parcelable?)
            if (cardInfo is Parcelable) {
                intent.putExtra("extra_net_card_item_info", cardInfo as Parcelable)
            }
            activity.startActivityForResult(intent, requestCode)
            // Zero animations on entry match the zero animations set in onBackPressed.
            activity.overridePendingTransition(0, 0)
        }

        /** The loading dialog shown from the shutter press until the photo is processed. */
        fun loadingDialogOf(activity: TakePhotoActivity): LoadingDialog = activity.loadingDialog
    }

    /**
     * The factory serves as the lazy initializer, so the dialog is built on first access;
     * onDestroy's dismiss builds it if nothing showed it earlier.
     */
    private val loadingDialogLazy: Lazy<LoadingDialog> = lazy(LoadingViewFactory3(this))

    private val loadingDialog
        get() = loadingDialogLazy.value

    private val disposable = CompositeDisposable()

    override fun getLayoutRes(): Int {
        return R.layout.activity_take_photo
    }

    override fun initView() {
        // Returning false removes the idle handler after its first run, so the downloads start
        // once, when the main thread first has nothing else queued.
        Looper.myQueue().addIdleHandler {
            ResourceDownloader.startDownloads("res_cate_filter")
            false
        }
    }

    override fun onStartTakePhoto() {
        loadingDialog.show()
    }

    override fun onTakePhotoClicked() {

    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        loadingDialog.dismiss()
        if (!disposable.isDisposed) {
            disposable.dispose()
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The fragment is looked up by its container id; anything else found there is ignored.
        val takePhotoFrag = supportFragmentManager.findFragmentById(R.id.takePhotoFrag)
        if (takePhotoFrag is TakePhotoFragment) {
            takePhotoFrag.onHide()
        }
    }

    override fun onResume() {
        super.onResume()
        val takePhotoFrag = supportFragmentManager.findFragmentById(R.id.takePhotoFrag)
        if (takePhotoFrag is TakePhotoFragment) {
            takePhotoFrag.onShow()
        }
    }

    override fun onTakePhotoResult(
        resultPath: String?,
        hasBeautyParamsAdjusted: Boolean,
        smooth: Float,
        thin: Float
    ) {
        // For an invalid path the dialog is dismissed and nothing is tracked or processed.
        if (!resultPath.isValidFile()) {
            loadingDialog.dismiss()
            return
        }

        // The levels are scaled to whole percentages, e.g. smooth 0.456 becomes "46" and thin 0.3
        // becomes "30".
        val editStr = if (hasBeautyParamsAdjusted) "1" else "0"
        val smoothLevelStr = (smooth * 100).roundToInt().toString()
        val thinLevelStr = (thin * 100).roundToInt().toString()
        Statistics.trackEvent(
            "mkup_takephoto_complete", mapOf(
                "edit" to editStr,
                "blur" to smoothLevelStr,
                "thin" to thinLevelStr
            )
        )
        val info = intent.getParcelableExtra<ImageSearchResult.ItemInfo?>(
            "extra_net_card_item_info"
        )
        if (info != null) {
            Statistics.trackCreateMakeup(info.keyword, info.searchImgId)
        }
        val uri = Uri.fromFile(File(resultPath!!))
        // The activity's lifecycleScope is passed, so the processing is tied to this activity's
        // lifetime and the loading dialog stays up while it runs.
        CoroutineHelper.launch(
            lifecycleScope,
            block = { TakePhotoProcessCoroutine(this@TakePhotoActivity, uri).run() }
        )
    }
}
