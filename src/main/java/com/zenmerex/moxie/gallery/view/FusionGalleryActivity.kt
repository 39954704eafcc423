/*
 * Shows a picture picker for makeup or clothing try-on and hands the chosen picture to the
 * matching editor. The make type comes from the launch intent and is 1 when the extra is missing;
 * it drives the title, the recent row contents and the editor that opens, with type 2 opening the
 * fitting room and every other type the makeup editor. The recent row is built from the
 * repository's top sources and cached in recentItems for the action labels. It is rebuilt on IO
 * whenever an EventBus event for the same make type arrives. A tap either opens a preview or
 * starts the selection coroutine, and openEditor is the step that builds the editor intent and
 * closes this screen.
 */
package com.zenmerex.moxie.gallery.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.activity.viewModels
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.lifecycleScope
import app.core.editor.config.EditorEntryScreen
import app.editor.template.CompressedImageCache
import app.editor.template.FusionSourceRepository
import app.editor.template.ImageSaverHolder
import app.editor.template.SourceResetEvent
import app.editor.template.RecentlySourceAddEvent
import app.gallery.media.MediaAlbumLoader
import app.gallery.ui.MediaItemSelectCoroutine
import app.gallery.ui.SampleLoadCoroutine
import app.premium.sync.PremiumStore
import app.device.AppStorage
import com.tellavo.framework.mvp.BaseSubscriber
import com.tellavo.permission.PermissionUtil
import com.tellavo.zao.recorder.RecorderUtil
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.bean.FittingRoomLaunchParams
import com.zenmerex.moxie.fusion.bean.FusionSrcImgInfo
import com.zenmerex.moxie.fusion.bean.ImagePickType
import com.zenmerex.moxie.fusion.bean.InputSrcParams
import com.zenmerex.moxie.fusion.bean.MakeupClip
import com.zenmerex.moxie.fusion.bean.MakeupInitParams
import com.zenmerex.moxie.fusion.bean.PowderRoomLaunchParams
import com.zenmerex.moxie.fusion.bean.RoleType
import com.zenmerex.moxie.fusion.presenter.FusionGalleryViewModel
import com.zenmerex.moxie.fusion.presenter.RoleViewModel
import com.zenmerex.moxie.fusion.presenter.VerifyViewModel
import com.zenmerex.moxie.fusion.view.FittingRoomActivity
import com.zenmerex.moxie.fusion.view.PowderRoomActivity
import com.zenmerex.moxie.fusion.view.PersonalVerifyFragment
import com.zenmerex.moxie.fusion.view.TakePhotoActivity
import com.zenmerex.moxie.gallery.entity.Photo
import com.zenmerex.moxie.gallery.fragment.MediaPickerFragment
import com.zenmerex.moxie.gallery.model.LocalMediaItem
import com.zenmerex.moxie.gallery.model.MediaItem
import com.zenmerex.moxie.gallery.model.RecentItems
import com.zenmerex.moxie.gallery.model.RecentMediaItem
import com.zenmerex.moxie.gallery.model.ServerMediaItem
import com.zenmerex.moxie.search.bean.ImageSearchResult
import com.zenmerex.pep.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

@Deprecated("use other gallery instead")
class FusionGalleryActivity : GalleryActivity(), EditorEntryScreen {
    /**
     * Last recent row handed out or rebuilt; getActionLabel reads verified flags from it, so it
     * has to match what the picker shows.
     */
    private var recentItems: RecentItems? = null
    /**
     * The running rebuild, kept so that a newer rebuild can cancel it.
     */
    private var recentJob: Job? = null

    companion object {
        /**
         * Packs the picker options as intent extras and starts the gallery for a result under
         * requestCode. With no title, make type 2 gets the clothing prompt and any other type the
         * makeup prompt. The search item is attached only if it is Parcelable; otherwise it is
         * dropped without error.
         */
        @JvmStatic
        fun launch(pActivity: Activity, requestCode: Int, makeType: Int, title: String? = null, localOptions: ArrayList<ClipTarget>? = null, isPreview: Boolean = false, closePage: Boolean = false, showCamera: Boolean = true, item: ImageSearchResult.ItemInfo? = null) {
            val intent = Intent(pActivity, FusionGalleryActivity::class.java)
            val realTitle = title ?: when (makeType) {
                2 -> AppStorage.application.getString(R.string.gallery_select_try_cloth_pic)
                else -> AppStorage.application.getString(R.string.gallery_select_try_makeup_pic)
            }
            intent.putExtra("gallery params", GalleryActivity.GalleryParams(title = realTitle, captureEnable = showCamera))
            intent.putExtra("make_type", makeType)
            intent.putExtra("init_options", localOptions)
            intent.putExtra("need_preview", isPreview)
            intent.putExtra("close page", closePage)
            (item as? Parcelable)?.run {
                intent.putExtra("extra_net_card_item_info", this)
            }
            GalleryActivity.launch(pActivity, requestCode, intent)
        }
    }

    /**
     * Builds the row on the calling thread and caches it, so later label lookups see the same
     * entries.
     */
    override fun getRecentItems(): RecentItems? {
        val result = buildRecentItems(getMakeType())
        recentItems = result
        return result
    }

    override fun getDefaultDirId(): String {
        return getString(R.string.gallery_photos_title)
    }

    /**
     * Defaults to 1 when launched without the extra, which takes the makeup paths in the title,
     * the labels and openEditor.
     */
    private fun getMakeType(): Int {
        return intent.getIntExtra("make_type", 1)
    }

    /**
     * Takes at most eight recent sources for the make type. With none, type 2 gets sample
     * pictures, the instruction label and a false group flag; other types get an empty row under
     * the recently used label, with the flag left true. Each existing source becomes a local item
     * whose verified flag is true only if its file exists, its compressed cache file resolves, and
     * that cache path is verified.
     */
    private fun buildRecentItems(makeType: Int): RecentItems {
        var label: String = AppStorage.application.getString(R.string.gallery_recently_used_title)
        val sources = arrayListOf<RecentMediaItem>()
        var shouldSample = true
        val items = FusionSourceRepository.instance.getTopSources(8, makeType)

        if (items.isEmpty()) {
            val shouldInstruction = makeType == 2
            if (shouldInstruction) {
                // Blocks the calling thread until the samples are added to sources; when called
                // from reloadRecentItems, that thread is an IO thread.
                runBlocking { SampleLoadCoroutine(makeType, sources) }
                label = RecorderUtil.getString(R.string.gallery_make_cloth_instruction)
                shouldSample = false
            }
        } else {
            items.forEach { src ->
                val path = src.path
                val isServer = PremiumStore.isServerPremiumOk()
                // Size limit passed to the compressed-file lookup: 1920 when the server premium
                // check passes, else 1280.
                val maxSize = if (isServer) {
                    1920
                } else {
                    1280
                }
                val sourceFile = File(path)
                // A missing source file gives a null cache path, which makes the item count as
                // unverified.
                val cachePath = (if (sourceFile.exists()) {
                    CompressedImageCache.resolveCompressedFile(sourceFile, maxSize)
                } else {
                    null
                })?.absolutePath
                val verifiedPath = cachePath?.run {
                    verifyViewModel.isPathVerified(this)
                } ?: false

                val photo = Photo(path).apply {
                    // The returned size array is read as width at index 0 and height at index 1.
                    MediaAlbumLoader.readImageSize(path).let {
                        width = it[0]
                        height = it[1]
                    }
                }
                sources.add(RecentMediaItem(LocalMediaItem(photo), verifiedPath))
            }
        }
        val availableGroup = shouldSample

        return RecentItems(sources, label, availableGroup)
    }

    /**
     * Asks for confirmation before wiping the recent sources of this make type; cancelling only
     * closes the dialog. The row is not rebuilt here; that happens in onRecentItemClear when a
     * matching reset event arrives.
     */
    override fun clear() {
        AlertDialog.Builder(this)
            .setMessage(AppStorage.application.getString(R.string.common_confirm_delete))
            .setPositiveButton(AppStorage.application.getString(R.string.common_confirm)) { _, _ ->
                FusionSourceRepository.instance.resetRecentSources(getMakeType())
            }.setNegativeButton(AppStorage.application.getString(R.string.common_cancel)) { dialog, _ ->
                dialog.dismiss()
            }.show()
    }

    internal val verifyFragment by lazy<PersonalVerifyFragment> {
        PersonalVerifyFragment(openVerifyPage = false, showUpdate = false)
    }

    /**
     * Activity-scoped view models, created on first access.
     */
    internal val fusionViewModel by viewModels<FusionGalleryViewModel>()

    internal val verifyViewModel by viewModels<VerifyViewModel>()

    internal val roleViewModel by viewModels<RoleViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Made here on the main thread: the recent row reads it on the loader's IO thread.
        verifyViewModel

        // Guarded because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with the registration in onCreate, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(event: RecentlySourceAddEvent) {
        // Events for another make type are ignored, so pickers of different types do not refresh
        // each other.
        if (event.type != getMakeType()) {
            return
        }
        reloadRecentItems()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecentItemClear(event: SourceResetEvent) {
        // Same make type filter as above, here for resets of the recent sources.
        if (event.type != getMakeType()) {
            return
        }
        reloadRecentItems()
    }

    /** Rebuilds the recent row off the main thread; a newer rebuild cancels the one still running. */
    private fun reloadRecentItems() {
        // Read on the main thread and passed into the IO block, so the rebuild uses the value from
        // call time.
        val makeType = getMakeType()
        recentJob?.cancel()
        recentJob = lifecycleScope.launch {
            val items = withContext(Dispatchers.IO) { buildRecentItems(makeType) }
            // Updated on the main thread before the fragment, so getActionLabel and the displayed
            // row agree.
            recentItems = items
            // If no picker fragment is attached under the tag "gallery", only the cache is
            // updated.
            val fragment = supportFragmentManager.findFragmentByTag("gallery") as? MediaPickerFragment
            fragment?.setRecentItems(items)
        }
    }

    override fun onCaptureClick() {
        val permission = PermissionUtil.Permission("android.permission.CAMERA", getString(R.string.android_permission_camera_des), getString(R.string.android_permission_camera_explanation))
        // On grant, opens the camera screen with request code 153; a denial does nothing.
        PermissionUtil.getInstance().requestPermission(this, permission) { allPermissionGranted, hasPermissionDismiss ->
            if (allPermissionGranted) {
                TakePhotoActivity.start(this, 153, null, null)
            }
        }
    }

    /**
     * Returns the verified label only for recent local items in types 2 and 3. For example, type 2
     * with a recent item whose cached entry is verified gets the label, while a server-backed
     * recent item, any non-recent item, or type 1 gets null.
     */
    override fun getActionLabel(mediaItem: MediaItem?): String? {
        if (mediaItem !is RecentMediaItem) {
            return null
        }
        return when (getMakeType()) {
            2, 3 -> {
                if (mediaItem.getDelegateItem() is ServerMediaItem) {
                    return null
                }
                // The verified flag is taken from the matching entry of the current recent items
                val verified = recentItems?.items?.find { it == mediaItem }?.verified ?: false
                if (verified) {
                    getString(R.string.gallery_face_verified)
                } else {
                    null
                }
            }
            else -> {
                null
            }
        }
    }

    override fun onItemClick(mediaItem: MediaItem, view: View, position: Int, isCapture: Boolean) {
        // Preview applies only to local items picked from the list when the preview extra is set;
        // captures and other item kinds go straight to the selection.
        if (intent.getBooleanExtra("need_preview", false) && !isCapture && mediaItem is LocalMediaItem) {
            startPreview(view, mediaItem.photo)
            return
        }
        finishWithSingleItem(view, position, mediaItem)
    }

    override fun finishWithSingleItem(view: View?, position: Int, mediaItem: MediaItem) {
        // The selection starts on the main thread (it shows a dialog; its own steps switch to IO)
        // and is cancelled with the activity's lifecycle.
        lifecycleScope.launch(
            Dispatchers.Main
        ) { MediaItemSelectCoroutine(view, mediaItem) }
    }

    /**
     * Opens the editor of the make type with the picked picture (uploaded first: the makeup editor
     * takes its guid, the fitting room a 2D role made of it) and the first preselected target.
     *
     * @param view the view used for the shared element transition
     * @param directResult the original path of the recent item
     * @param croppedResult the cropped path
     * @param shouldVerify the flag indicates whether open the editor in face verify mode
     * @param clipTarget
     */
    internal suspend fun openEditor(view: View?, directResult: String, croppedResult: String, shouldVerify: Boolean, clipTarget: ArrayList<ClipTarget>?) {
        // Without a view, the editor starts with no shared element transition.
        val shareBundle = if (view != null) {
            ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, view.transitionName).toBundle()
        } else {
            null
        }

        val editorType = getMakeType()
        val path = FusionSrcImgInfo(directResult, croppedResult, ImagePickType.TYPE_GALLERY, shouldVerify)
        // The editor receives the handled result path from FusionSrcImgInfo, not the raw picked
        // path.
        val uri = Uri.fromFile(File(path.handledResultImagePath))
        val intent = if (editorType == 2) {
            // The role type is switched to 2D before createProfile runs. A failed creation is
            // reported through the shared exception handler and returns without starting anything,
            // leaving the gallery open.
            roleViewModel.switchRoleType(RoleType.RT2D)
            val role = runCatching { roleViewModel.createProfile(uri) }
                    .onFailure { BaseSubscriber.SimpleResultHandler.handleException(it) }.getOrNull() ?: return
            // Only the first preselected clip target reaches either editor; the rest are ignored.
            FittingRoomActivity.createIntent(this, FittingRoomLaunchParams(RoleType.RT2D, clipTarget = clipTarget?.firstOrNull(), defaultRole = role))
        } else {
            // A null guid returns early, so the gallery stays open.
            val guid = ImageSaverHolder.resolveResultPath(this, uri, path.picType, null) ?: return
            PowderRoomActivity.createIntent(this, PowderRoomLaunchParams(InputSrcParams(guid, uri, path.picType, path.hasWatermark),
                    MakeupInitParams(clipTarget?.firstOrNull()?.let { MakeupClip(it, null, null) })))
        }
        startActivity(intent, shareBundle)
        // Closes the gallery once the editor starts, so back navigation skips it.
        finish()
    }
}
