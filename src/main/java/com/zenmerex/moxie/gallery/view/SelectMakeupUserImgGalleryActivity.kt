/*
 * Gallery screen where the user picks or shoots one photo for makeup. A picked Uri or local media
 * item goes through processImageUri: an Rx chain loads PowderRoomLaunchParams on an IO thread,
 * then on the main thread the activity starts PowderRoomActivity and finishes itself. When
 * EventBus reports a recent source added or reset, recent items are reloaded on IO and handed to
 * the picker fragment tagged "gallery". The scan layout and the progress bar are recomputed from
 * three things: the storage permission, the loading flag and whether the current directory is
 * "recommend_bucket".
 */
package com.zenmerex.moxie.gallery.view

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope

import app.editor.template.FusionSourceRepository
import app.editor.template.RecentlySourceAddEvent
import app.editor.template.SourceResetEvent
import app.fusion.clip.Statistics
import gallery.view.GalleryActions
import gallery.view.LoadingAware
import app.gallery.ui.LaunchParamsLoader
import app.gallery.ui.LoadingDialogProvider
import app.gallery.ui.loadRecentMedia
import app.gallery.ui.RecommendBucketClickListener
import app.api.ApiException

import com.tellavo.framework.ext.dp
import com.tellavo.framework.ext.isValidFile
import com.tellavo.framework.mvp.BaseSubscriber
import com.tellavo.framework.view.LoadingDialog
import com.tellavo.permission.PermissionUtil
import com.zenmerex.moxie.R.id
import com.zenmerex.moxie.fusion.bean.MakeupInitParams
import com.zenmerex.moxie.fusion.bean.PowderRoomLaunchParams
import com.zenmerex.moxie.fusion.view.MakeFailedMsg
import com.zenmerex.moxie.fusion.view.PowderRoomActivity
import com.zenmerex.moxie.fusion.view.TakePhotoActivity
import com.zenmerex.moxie.gallery.adapter.AlbumMediaAdapter
import com.zenmerex.moxie.gallery.fragment.MediaPickerFragment
import com.zenmerex.moxie.gallery.model.DelegateMediaItem
import com.zenmerex.moxie.gallery.model.LocalMediaItem
import com.zenmerex.moxie.gallery.model.MediaItem
import com.zenmerex.moxie.gallery.model.RecentItems
import com.zenmerex.moxie.gallery.model.RecentMediaItem
import com.zenmerex.moxie.gallery.presenter.MakeupScannerViewModel
import com.zenmerex.pep.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.io.File

import kotlin.jvm.JvmStatic

/**
 * 用户上传选择图片的相册界面
 */
class SelectMakeupUserImgGalleryActivity :
    GalleryActivity(),
    AlbumMediaAdapter.UriSelectionListener,
    AlbumMediaAdapter.CaptureClickListener,
    PickImgFailedFragment.FailedPanelListener,
    LoadingAware,
    GalleryActions {

    companion object {

        /**
         * Kept in the companion, so onResume requests storage permission at most once per process,
         * not once per activity instance.
         */
        private var galleryPermissionPrompted = false

        @JvmStatic
        fun createIntent(context: Context, params: MakeupInitParams?): Intent {
            return Intent(context, SelectMakeupUserImgGalleryActivity::class.java).apply {
                val padding = 4f.dp
                val cornerRadius = 8f.dp
                val paddingLR = 16f.dp
                putExtra(
                    "gallery params",
                    GalleryActivity.GalleryParams(
                        spanCount = 3,
                        itemSpacing = padding,
                        paddingLR = paddingLR,
                        cornerRadius = cornerRadius,
                        captureEnable = true,
                        maxSelectCount = 1,
                        noPermissionLayout = R.layout.layout_photo_picker_no_permission
                    )
                )
                putExtra("init_option", params)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        }
    }

    internal val loadingDialog: LoadingDialog by lazy(LoadingDialogProvider(this))
    /**
     * Set only through setLoading, on the main thread. While it is true, updateProgressBar hides
     * the progress bar whatever the current directory.
     */
    internal var loadingInProgress = false

    /**
     * 图片检测VM
     */
    private val scannerViewModel by viewModels<MakeupScannerViewModel>()

    /**
     * Assigned by getRecentItems and refreshRecentItems. Reading it before either has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recentItems: RecentItems

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The isRegistered guard keeps a second register call from throwing when the activity is
        // already subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        findViewById<TextView>(id.tvScan).setOnClickListener(
            RecommendBucketClickListener(
                this
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Both subscribers run on the main thread and only trigger an asynchronous reload;
     * refreshRecentItems moves the query itself onto IO.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(event: RecentlySourceAddEvent) {
        refreshRecentItems()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecentItemClear(event: SourceResetEvent) {
        refreshRecentItems()
    }

    /**
     * Blocks the calling thread, because loadRecentItems waits until loadRecentMedia finishes,
     * then caches the result in recentItems.
     */
    override fun getRecentItems(): RecentItems {
        recentItems = loadRecentItems()
        return recentItems
    }

    override fun clear() {
        FusionSourceRepository.resetRecentSources(1)
    }

    override fun getDefaultDirId(): String {
        return getString(R.string.gallery_photos_title)
    }

    override fun reload() {
        getScannerViewModel().release()
    }

    /**
     * Posts to the main thread, so callers may be on any thread. Starting a load also hides the
     * scan layout; ending one leaves the scan layout as it is.
     */
    override fun setLoading(loading: Boolean) {
        lifecycleScope.launch(Dispatchers.Main) {
            loadingInProgress = loading
            updateProgressBar()
            if (loading) {
                setScanLayoutVisible(false)
            }
        }
    }

    override fun selectPaths(paths: List<String>) {
        getScannerViewModel().scan(paths)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a user who grants storage access in system settings and returns
        // sees the indicator, the scan layout and the recent items refreshed.
        if (PermissionUtil.hasPermissions(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            findViewById<ImageView>(id.ivGalleryDirIndicator).visibility = View.VISIBLE

            setScanLayoutVisible(true)

            refreshRecentItems()
        } else {
            findViewById<ImageView>(id.ivGalleryDirIndicator).visibility = View.GONE

            expandDirIndicator()
            // 提示权限
            if (!galleryPermissionPrompted) {
                // The flag is set before asking, so a denial followed by another resume does not
                // ask again.
                galleryPermissionPrompted = true
                if (!PermissionUtil.hasPermissions(
                        this,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                ) {
                    onGalleryPermissionGranted()
                }
            }
            setScanLayoutVisible(false)
        }
    }

    override fun onUriSelected(fileUri: Uri) {
        processImageUri(fileUri)
    }

    override fun onOpenSettings() {
        Statistics.trackEvent("mkup_use_sys_album")
    }

    override fun onCaptureClick() {
        val permission = PermissionUtil.Permission(
            Manifest.permission.CAMERA,
            getString(R.string.android_permission_camera_des),
            getString(R.string.android_permission_camera_explanation)
        )
        // The camera opens only when the callback reports granted; a denial, permanent or not,
        // does nothing here.
        PermissionUtil.getInstance()
            .requestPermission(
                this,
                permission
            ) { granted, permanent ->
                if (granted) {
                    val params = intent?.getParcelableExtra<MakeupInitParams>("init_option")
                        ?: MakeupInitParams()
                    TakePhotoActivity.start(this, 153, params, null)
                    Statistics.trackEvent("mkup_takephoto")
                }
            }
    }

    override fun onFailureConfirmed() {
    }

    /**
     * A DelegateMediaItem is unwrapped first. Anything that is then not a LocalMediaItem is
     * ignored, as is an item whose display object is not a String path to a valid file. A valid
     * path is turned into a file Uri and goes through the same processImageUri flow as a picked
     * Uri.
     */
    override fun finishWithSingleItem(view: View?, position: Int, item: MediaItem) {
        var mediaItem = item
        if (mediaItem is DelegateMediaItem) {
            mediaItem = mediaItem.getDelegateItem()
        }
        if (mediaItem !is LocalMediaItem) {
            return
        }
        val filePath = mediaItem.displayObject() as? String
        if (filePath.isValidFile()) {
            val fileUri = Uri.fromFile(File(filePath!!))
            processImageUri(fileUri)
        }
    }

    override fun setResultListener(listener: (List<String>, Boolean) -> Unit) {
        getScannerViewModel().detect(listener)
    }

    override fun getLayoutRes(): Int = R.layout.activity_select_makeup_user_img_gallery

    override fun onDirectoryChanged(dirId: String, displayName: String?) {
        super.onDirectoryChanged(dirId, displayName)

        // The scan layout needs storage access as well as a directory other than recommend_bucket.
        setScanLayoutVisible(
            PermissionUtil.hasPermissions(
                getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        )

        updateProgressBar()
    }

    /**
     * Requests storage permission rather than reacting to a grant. The callback returns early if
     * the activity is finishing or destroyed, or if access was denied; on a grant it shows the
     * scan layout and lets the picker load media.
     */
    private fun onGalleryPermissionGranted() {
        val permission = PermissionUtil.Permission(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            getString(R.string.android_permission_storage_des),
            getString(R.string.android_permission_gallery_storage_explanation)
        )
        PermissionUtil.getInstance()
            .requestPermission(
                this,
                permission
            ) { granted, permanent ->
                if (isDestroyed || isFinishing || !granted) {
                    return@requestPermission
                }
                setScanLayoutVisible(true)
                val picker = findPickerFragment()
                picker?.loadMediaIfPermitted()
            }
    }


    /**
     * Without storage permission, returns an empty list with an empty title instead of querying
     * media.
     */
    private fun loadRecentItems(): RecentItems {
        if (!PermissionUtil.hasPermissions(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            return RecentItems(arrayListOf(), "", true)
        }

        val items = arrayListOf<RecentMediaItem>()

        val task: suspend CoroutineScope.() -> Unit = { loadRecentMedia(items) }
        // Blocks the caller until the task has filled items. refreshRecentItems calls this on an
        // IO thread, so that wait stays off the main thread.
        runBlocking(block = task)

        val title = getString(R.string.gallery_recently_used_title)
        return RecentItems(items, title, true)
    }

    /**
     * Runs on the Rx IO thread from processImageUri, so runBlocking waits there and not on the
     * main thread. A loaded result is emitted as the next value. A null result becomes a bare
     * Exception, which ends in processImageUri's error handler.
     */
    private fun fetchPowderRoomParams(fileUri: Uri, emitter: ObservableEmitter<Any>) {
        val params = runBlocking { LaunchParamsLoader(this@SelectMakeupUserImgGalleryActivity, fileUri).load() }
        if (params != null) {
            emitter.onNext(params)
        }
        if (params == null) {
            emitter.onError(Exception())
        }
    }

    private fun openPowderRoom(params: PowderRoomLaunchParams) {
        startActivity(PowderRoomActivity.createIntent(this, params))
        // Finishing removes the gallery from the back stack once the powder room is started.
        finish()
    }

    private fun ignoreError(it: Throwable) {

    }

    /**
     * Only an ApiException whose ecmd carries a makeError gets the PickImgFailedFragment panel,
     * built from MakeFailedMsg. Every other throwable, including an ApiException without one, goes
     * to the generic BaseSubscriber handler.
     */
    internal fun showPickError(it: Throwable) {
        var showed = false
        if (it is ApiException) {
            val errorDetail = it.ecmd
            if (errorDetail?.makeError != null) {
                showed = true
                val msg = MakeFailedMsg.fromThrowable(it)
                PickImgFailedFragment().showFailure(
                    msg,
                    this.supportFragmentManager,
                    "failed_panel_tag",
                    false
                )
            }
        }
        if (!showed) {
            BaseSubscriber.SimpleResultHandler.handleException(it)
        }
    }

    private fun processImageUri(fileUri: Uri) {
        val disposables = this.disposables
        // The subscription is kept in the inherited disposables container. The success branch
        // casts the emitted value to PowderRoomLaunchParams before opening the powder room.
        disposables.add(
            Observable.create<Any> {
                fetchPowderRoomParams(fileUri, it)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ params ->
                    openPowderRoom(params as PowderRoomLaunchParams)
                }, {
                    // LaunchParamsLoader has already shown a failed load (ShowErrorAction); the
                    // bare error that marks its null result ends here.
                    ignoreError(it)
                })
        )
    }

    // Its property makes a JVM method of the same name.
    @JvmName("getScannerViewModelValue")
    private fun getScannerViewModel(): MakeupScannerViewModel {
        return scannerViewModel
    }

    internal fun findPickerFragment(): MediaPickerFragment? {
        return supportFragmentManager.findFragmentByTag("gallery") as? MediaPickerFragment
    }

    /**
     * Visible only when not loading and the current directory is recommend_bucket. For example,
     * loading false in recommend_bucket shows it, while loading true hides it in any directory.
     */
    internal fun updateProgressBar() {
        if (loadingInProgress) {
            findViewById<ProgressBar>(id.pbLoading).visibility = View.GONE
        } else {
            findViewById<ProgressBar>(id.pbLoading).visibility =
                if (currentDirId == "recommend_bucket") View.VISIBLE else View.GONE
        }
    }

    /**
     * Hiding is unconditional. Showing still hides the layout in recommend_bucket, the one
     * directory where updateProgressBar may show the progress bar, so these two rules never show
     * both for the same directory.
     */
    private fun setScanLayoutVisible(visible: Boolean) {
        if (!visible) {
            findViewById<FrameLayout>(id.vgScan)?.visibility = View.GONE
            return
        }
        findViewById<FrameLayout>(id.vgScan)?.let {
            it.visibility = if (currentDirId != "recommend_bucket") View.VISIBLE else View.GONE
        }
    }

    private fun refreshRecentItems() {
        // Launched in lifecycleScope, so the job is cancelled with the activity. The query runs on
        // IO and the picker is updated back on the main thread; nothing is updated if no fragment
        // tagged "gallery" exists.
        lifecycleScope.launch {
            recentItems = withContext(Dispatchers.IO) { loadRecentItems() }
            val picker = findPickerFragment()
            picker?.setRecentItems(recentItems)
        }
    }

}
