/*
 * Lets the user pick an image that becomes a 2D role profile, then either returns that profile to
 * the caller or opens the fitting room with it. onCreate shows a one-time guide, and onResume and
 * onConfirm handle the storage permission, which gates the scan button and the directory
 * indicator. Picking a URI or a gallery item shows a loading dialog, builds the profile in
 * lifecycleScope and routes failures through handleMakeError, whose failure panel leads back to
 * the guide. The scan button, the progress bar and the picker loading flag all depend on whether
 * the current directory is "recommend_bucket".
 */
package com.zenmerex.moxie.gallery.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope

import app.api.ApiException

import com.tellavo.framework.ext.getDp
import com.tellavo.framework.mvp.BaseSubscriber
import com.tellavo.framework.storage.sp.KV
import com.tellavo.framework.view.LoadingDialog
import com.tellavo.permission.PermissionUtil
import com.zenmerex.moxie.fusion.bean.ApiRoleProfile
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.bean.ClothEnterSource
import com.zenmerex.moxie.fusion.bean.Effect2DInfo
import com.zenmerex.moxie.fusion.bean.FittingRoomLaunchParams
import com.zenmerex.moxie.fusion.bean.RoleType
import com.zenmerex.moxie.fusion.presenter.RoleViewModel
import com.zenmerex.moxie.fusion.view.FittingRoomActivity
import com.zenmerex.moxie.fusion.view.MakeFailedMsg
import com.zenmerex.moxie.fusion.view.PickImgGuideConfig
import com.zenmerex.moxie.fusion.view.PickImgGuideDialogFragment
import com.zenmerex.moxie.gallery.adapter.AlbumMediaAdapter
import com.zenmerex.moxie.gallery.fragment.MediaPickerFragment
import gallery.view.GalleryActions
import gallery.view.LoadingAware
import com.zenmerex.moxie.gallery.model.DelegateMediaItem
import com.zenmerex.moxie.gallery.model.MediaItem
import com.zenmerex.moxie.gallery.model.RecentItems
import com.zenmerex.moxie.gallery.model.RecentMediaItem
import com.zenmerex.moxie.gallery.presenter.Role2DScannerViewModel
import app.gallery.ui.loadSampleMediaItems
import app.gallery.ui.RoleProfileLoader
import kotlin.jvm.internal.Ref
import com.zenmerex.pep.R

import kotlinx.android.synthetic.main.activity_select_2d_role_gallery.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import kotlin.jvm.JvmStatic

class Select2DRoleGalleryActivity : GalleryActivity(), AlbumMediaAdapter.UriSelectionListener, PickImgGuideDialogFragment.PickImgGuideListener, PickImgFailedFragment.FailedPanelListener, LoadingAware, GalleryActions {

    internal val roleViewModel by viewModels<RoleViewModel>()
    /**
     * Holds the stored flag as read before onCreate saves it, so on a first launch it stays false
     * for this instance.
     */
    var hasShowedGuide = false
    private lateinit var recentItems: RecentItems
    private val scannerViewModel by viewModels<Role2DScannerViewModel>()
    internal val loadingDialog by lazy { LoadingDialog(this) }
    /**
     * Set only through setLoading; while it is true, refreshProgressBar hides the progress bar.
     */
    var pickerLoading = false

    companion object {
        @JvmStatic
        fun getSelectedProfile(data: Intent?): ApiRoleProfile? {
            // Reads the "selected_photo" extra that finishWithProfile puts in the RESULT_OK data;
            // a null Intent yields null.
            return if (data != null) {
                data.getParcelableExtra("selected_photo")
            } else null

        }

        /**
         * Lives in the companion, so every instance shares it for the life of the process: once
         * onConfirm has run, onResume no longer requests the permission on its own.
         */
        private var permissionRequested = false


        @JvmStatic
        fun createIntent(context: Context, init2DOption: ClipTarget?, init2DEffectInfo: Effect2DInfo?,clothEnterSource: ClothEnterSource?, startFittingRoomAfterSelected: Boolean = init2DOption != null): Intent {
            return Intent(context, Select2DRoleGalleryActivity::class.java).apply {
                val itemSpacing = getDp(4F)
                val cornerRadius = getDp(8F)
                val paddingLR = getDp(16F)
                putExtra("gallery params", GalleryParams(spanCount = 3, itemSpacing = itemSpacing, paddingLR = paddingLR, cornerRadius = cornerRadius, switchDirEnable = false, noPermissionLayout = R.layout.layout_photo_picker_no_permission,additionalItemRatio = 1 / 0.75f))
                putExtra("init_option", init2DOption)
                putExtra("init_2d_effect", init2DEffectInfo)
                putExtra("cloth_enter_source", clothEnterSource)
                putExtra("start_fitting_room_after_selected", startFittingRoomAfterSelected)
            }
        }
    }

    override fun getRecentItems(): RecentItems {
        val browsingItems = arrayListOf<RecentMediaItem>()
        // runBlocking holds the calling thread until loadSampleMediaItems has filled
        // browsingItems, and the result is cached in recentItems.
        runBlocking {
            loadSampleMediaItems(browsingItems)
        }
        val instruction = getString(R.string.gallery_make_cloth_instruction)
        recentItems = RecentItems(browsingItems, instruction, false)
        return recentItems
    }


    override fun getDefaultDirId(): String {
        return getString(R.string.gallery_photos_title)
    }

    internal fun findPickerFragment(): MediaPickerFragment? {
        return supportFragmentManager.findFragmentByTag("gallery") as? MediaPickerFragment
    }


    override fun getLayoutRes() = R.layout.activity_select_2d_role_gallery

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // findPickerFragment looks up the tag "gallery"; if that fragment is absent, the click
        // does nothing.
        tvScan.setOnClickListener {
            findPickerFragment()?.selectDirectory("recommend_bucket")
        }
        roleViewModel.switchRoleType(RoleType.RT2D)
        // The flag is saved as true right after the guide is requested, so the guide appears at
        // most once per stored value, even when showGuideDialog returned early.
        hasShowedGuide = KV.getAppBool("com_zenmerex_moxie_gallery_view_create_2d_has_showed",false)
        if (!hasShowedGuide) {
            showGuideDialog()
            KV.saveAppValue("com_zenmerex_moxie_gallery_view_create_2d_has_showed",true)
        }
    }

    /**
     * Confirming the failure panel returns the user to the guide.
     */
    override fun onFailureConfirmed() {
        showGuideDialog()
    }

    private fun showGuideDialog() {
        // Committing a fragment after the state is saved throws IllegalStateException, so the
        // guide is skipped instead.
        if (supportFragmentManager.isDestroyed || supportFragmentManager.isStateSaved) {
            return
        }

        val guide2DRoleTitle = getString(R.string.select_2d_role_guide_title)
        PickImgGuideDialogFragment.show(supportFragmentManager, PickImgGuideConfig(R.drawable.create_2d_role_guide_1,
                R.drawable.create_2d_role_guide_2, guide2DRoleTitle))
    }

    override fun onResume() {
        super.onResume()
        if (PermissionUtil.hasPermissions(this, "android.permission.READ_EXTERNAL_STORAGE")) {
            ivGalleryDirIndicator.visibility = View.VISIBLE
            updateScanButton(true)
        } else {
            ivGalleryDirIndicator.visibility = View.GONE
            expandDirIndicator()
            // The automatic request happens at most once per process, and only after the guide was
            // seen on an earlier launch; otherwise onConfirm runs only when it is called as the
            // guide listener.
            if (hasShowedGuide && !permissionRequested) {
                onConfirm()
            }
            updateScanButton(false)
        }

    }

    override fun onConfirm() {
        // Set before the check, so even when the permission is already granted, later resumes skip
        // the automatic request.
        permissionRequested = true
        if (!PermissionUtil.hasPermissions(this, "android.permission.READ_EXTERNAL_STORAGE")) {

            val readStorageRequest = PermissionUtil.Permission("android.permission.READ_EXTERNAL_STORAGE", getString(R.string.android_permission_storage_des), getString(R.string.android_permission_gallery_storage_explanation))
            PermissionUtil.getInstance().requestPermission(this, readStorageRequest) { isAgree: Boolean, _: Boolean ->
                if (!isDestroyed && !isFinishing && isAgree) {
                    updateScanButton(true)
                    findPickerFragment()?.loadMediaIfPermitted()
                }
            }
        }
    }

    /**
     * Re-evaluates the button and the bar because both depend on the current directory.
     */
    override fun onDirectoryChanged(dirId: String, dirName: String?) {
        super.onDirectoryChanged(dirId, dirName)
        updateScanButton(PermissionUtil.hasPermissions(this, "android.permission.READ_EXTERNAL_STORAGE"))
        refreshProgressBar()
    }

    override fun setLoading(isLoading: Boolean) {
        // Switches to the main thread so this can be called from any thread; the block does not
        // run once the lifecycle is destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            pickerLoading = isLoading
            refreshProgressBar()
        }

    }

    override fun onUriSelected(uri: Uri) {
        loadingDialog.show()
        // The loading dialog shown above is dismissed in finally whether the profile call returns
        // a profile, returns null or throws; a null profile leaves the activity open.
        lifecycleScope.launch {
            try {
                roleViewModel.createProfile(uri)?.let { finishWithProfile(it) }
            } catch (e: Exception) {
                handleMakeError(e)
            } finally {
                loadingDialog.dismiss()
            }
        }
    }

    internal fun finishWithProfile(profile: ApiRoleProfile) {
        // Extras are read back from the launching Intent; cloth_enter_source is read as
        // Serializable with a safe cast, so any other type becomes null.
        val startFittingRoom = intent?.getBooleanExtra("start_fitting_room_after_selected", false)
                ?: false
        val init2DOption = intent?.getParcelableExtra<ClipTarget>("init_option")
        val init2DEffectInfo = intent?.getParcelableExtra<Effect2DInfo>("init_2d_effect")
        val clothEnterSource = intent?.getSerializableExtra("cloth_enter_source") as? ClothEnterSource
        // When true, the fitting room opens with the new profile as its default role and this
        // activity finishes without a result; when false, the profile is returned as
        // "selected_photo" with RESULT_OK.
        if (startFittingRoom) {
            startActivity(FittingRoomActivity.createIntent(this,FittingRoomLaunchParams(RoleType.RT2D, clothEnterSource,  init2DOption, template = init2DEffectInfo?.template,action2d = init2DEffectInfo?.action, defaultRole = profile)))
            finish()
        } else {
            val data = Intent()
            data.putExtra("selected_photo", profile)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun finishWithSingleItem(view: View?, position: Int, item: MediaItem) {
        loadingDialog.show()
        // A DelegateMediaItem is replaced by the item it wraps before loading.
        val selectedItem = if (item is DelegateMediaItem) {
            item.getDelegateItem()
        } else {
            item
        }
        lifecycleScope.launch {
            try {
                // The item is passed inside a Ref.ObjectRef together with its position and this
                // activity.
                RoleProfileLoader(Ref.ObjectRef<MediaItem>().apply { element = selectedItem }, position, this@Select2DRoleGalleryActivity).load()
            } catch (e: Exception) {
                handleMakeError(e)
            } finally {
                loadingDialog.dismiss()
            }
        }
    }

    fun handleMakeError(t: Throwable) {
        // Only an ApiException whose ecmd carries a makeError opens the failure panel; everything
        // else, including ApiExceptions without one, goes to the generic handler.
        if (t is ApiException) {
            val detail = t.ecmd
            if (detail?.makeError != null) {
                val fragment = PickImgFailedFragment()
                val showFailure: MakeFailedMsg = MakeFailedMsg.fromThrowable(t)
                fragment.showFailure(showFailure, supportFragmentManager, "failed_panel_tag")
                return
            }
        }
        BaseSubscriber.SimpleResultHandler.handleException(t)
    }


    override fun setResultListener(handle: (List<String>, Boolean) -> Unit) {
        // This and the next two GalleryActions calls delegate straight to scannerViewModel.
        scannerViewModel.detect(handle)
    }

    override fun selectPaths(paths: List<String>) {
        scannerViewModel.addPhotos(paths)
    }

    override fun reload() {
        scannerViewModel.release()
    }

    /**
     * With the permission, the button shows except in "recommend_bucket", the directory it opens;
     * without the permission, it is always hidden.
     */
    private fun updateScanButton(visible: Boolean) {
        if (visible) {
            tvScan?.run {
                visibility = if (currentDirId == "recommend_bucket") {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        } else {
            tvScan?.run {
                visibility = View.GONE
            }
        }
    }

    internal fun refreshProgressBar() {
        // While the picker is loading, the bar is hidden; otherwise it shows only in
        // "recommend_bucket".
        if (pickerLoading) {
            pbLoading?.visibility = View.GONE
        } else {
            pbLoading?.visibility = if (currentDirId == "recommend_bucket") {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }
}
