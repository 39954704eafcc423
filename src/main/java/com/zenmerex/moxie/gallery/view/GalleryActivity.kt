/*
 * Hosts a media picker screen: callers build an Intent from GalleryParams, start it once storage
 * permission is granted, and read the picks back through extractMediaItems. onCreate unpacks the
 * params into a MediaPickerFragment and commits it under the tag "gallery", then starts
 * MediaPickerLoader when that fragment attaches. The fragment reports back through the listener
 * and callback methods here: directory changes update currentDirId and the title, selection
 * changes refill mediaItems and toggle the next-step button. Every finish path writes its list
 * under the "selected_photo" extra with RESULT_OK, which is the key extractMediaItems reads.
 */
package com.zenmerex.moxie.gallery.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.transition.Transition
import android.transition.TransitionInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.gallery.data.PhotoDirectory
import app.gallery.filter.IncapableCause
import app.gallery.filter.IncapableChecker
import app.gallery.ui.BackClickListener
import app.gallery.ui.LoadingViewProvider
import app.gallery.ui.MediaPickerLoader
import app.gallery.ui.SelectedMediaClickListener
import app.gallery.ui.GalleryTitleClickListener
import app.device.AppStorage
import com.tellavo.framework.base.BaseActivity
import com.tellavo.permission.PermissionUtil
import com.zenmerex.moxie.R.id
import com.zenmerex.moxie.gallery.adapter.AlbumMediaAdapter
import com.zenmerex.moxie.gallery.entity.Photo
import com.zenmerex.moxie.gallery.fragment.MediaPickerFragment
import com.zenmerex.moxie.gallery.model.LocalMediaItem
import com.zenmerex.moxie.gallery.model.MediaItem
import com.zenmerex.moxie.gallery.model.RecentItems
import com.zenmerex.moxie.widget.MoxieLoading
import com.zenmerex.pep.R
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

open class GalleryActivity : BaseActivity(), AlbumMediaAdapter.ItemClickListener,
        AlbumMediaAdapter.SelectionListener, MediaPickerFragment.PickerCallback, AlbumMediaAdapter.CaptureClickListener,
        AlbumMediaAdapter.AdditionalActionListener, AlbumMediaAdapter.PlaceholderClickListener {
    override fun onPlaceholderClick() {

    }

    /**
     * Parcelable launch options with defaults for every field, so GalleryParams() alone is a
     * usable configuration; itemSpacing's default reads a dimension resource from the application
     * each time an instance is built without it.
     */
    @Parcelize
    data class GalleryParams(
            val type: Int = 1,
            val title: String? = null,
            val maxSelectCount: Int = 1,
            val declarationId: Int = -1,
            val spanCount: Int = 4,
            val itemSpacing: Int = AppStorage.application.resources.getDimensionPixelSize(R.dimen.gallery_item_divider_width),
            val paddingLR: Int = 0,
            val cornerRadius: Int = 0,
            val selectedPathCollection: ArrayList<String>? = null,
            val duplicateSelectHint: String? = null,
            val captureEnable: Boolean = false,
            val switchDirEnable: Boolean = true,
            val noPermissionLayout: Int = -1,
            val additionalItemRatio: Float = 1F
    ) : Parcelable

    companion object {

        private const val PARAMS = "gallery params"

        /**
         * Stores params under PARAMS, the same key onCreate reads; a missing extra there falls
         * back to GalleryParams().
         */
        @JvmStatic
        fun newIntent(context: Context, params: GalleryParams): Intent {
            val intent = Intent(context, GalleryActivity::class.java)
            intent.putExtra(PARAMS, params)
            return intent
        }

        /**
         * Any result code other than RESULT_OK yields an empty list, and null entries are dropped,
         * so callers never need a null check.
         */
        @JvmStatic
        fun extractMediaItems(resultCode: Int, intent: Intent): List<MediaItem> {
            return if (resultCode == Activity.RESULT_OK) {
                intent.getParcelableArrayListExtra<MediaItem>("selected_photo")?.filterNotNull()
                        ?: emptyList()
            } else {
                emptyList()
            }
        }

        /**
         * Starts at once when WRITE_EXTERNAL_STORAGE is already held; otherwise it asks first and
         * starts only if the grant arrives while the activity is neither finishing nor destroyed,
         * so a denial or a closed caller silently launches nothing.
         */
        fun launch(pActivity: Activity, requestCode: Int, intent: Intent) {
            if (PermissionUtil.hasPermissions(pActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                pActivity.startActivityForResult(intent, requestCode)
            } else {
                val extra = pActivity.getString(R.string.android_permission_gallery_storage_explanation)
                val title =  pActivity.getString(R.string.android_permission_storage_des)
                PermissionUtil.getInstance().requestPermission(pActivity, PermissionUtil.Permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,title, extra)
                ) { granted, _ ->
                    if (!pActivity.isDestroyed && !pActivity.isFinishing && granted) {
                        pActivity.startActivityForResult(intent, requestCode)
                    }
                }
            }
        }

        /**
         * Unlike launch, this always goes through the permission request; a fragment with no
         * context returns without launching, and the context is checked again in the callback
         * because the fragment may have detached while the prompt was shown.
         */
        fun launchWithFragment(pFragment: Fragment, requestCode: Int, intent: Intent) {
            val context = pFragment.context ?: return
            val extra = pFragment.getString(R.string.android_permission_gallery_storage_explanation)
            val title =  pFragment.getString(R.string.android_permission_storage_des)
            PermissionUtil.getInstance().requestPermission(context, PermissionUtil.Permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,title, extra)
            ) { granted, _ ->
                if (pFragment.context != null && granted) {
                    pFragment.startActivityForResult(intent, requestCode)
                }
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_gallery
    }

    /**
     * Disposed in onDestroy; anything added after that point would be disposed immediately by
     * RxJava.
     */
    val disposables = CompositeDisposable()
    private var nextStepButton: TextView? = null

    /**
     * Set by onDirectoryChanged or restored from saved state; saved in onSaveInstanceState under
     * "dir id", and startPreview does nothing while it is null.
     */
    var currentDirId: String? = null

    lateinit var galleryParams: GalleryParams

    /**
     * Replaced wholesale on each onSelectionChanged, so it mirrors the picker's latest selection
     * rather than accumulating.
     */
    var mediaItems = mutableListOf<MediaItem>()

    val loadingView: MoxieLoading by lazy(LoadingViewProvider(this))

    /**
     * Counts completed half-turns: an even count (0 degrees gives 0/180 = 0) means collapsed, so
     * it turns to 180; at 180 the count is 1 and nothing happens, which makes repeated calls
     * harmless.
     */
    fun expandDirIndicator()  {
        val rotation = findViewById<ImageView>(id.ivGalleryDirIndicator)?.rotation ?: return
        if (rotation.toInt() / 180 % 2 == 0) {
            findViewById<ImageView>(id.ivGalleryDirIndicator).animate().rotation(rotation + 180)
        }
    }

    /**
     * Mirror of expandDirIndicator: only an odd half-turn count turns further, so 180 becomes 360
     * (count 2, collapsed) instead of back to 0, and rotation keeps growing with each toggle.
     */
    fun collapseDirIndicator()  {
        val rotation = findViewById<ImageView>(id.ivGalleryDirIndicator)?.rotation ?: return
        if (rotation.toInt() / 180 % 2 != 0) {
            findViewById<ImageView>(id.ivGalleryDirIndicator).animate().rotation(rotation + 180)
        }
    }

    fun getTitleText() : String {
        return galleryParams.title ?: getString(R.string.gallery_default_title)
    }

    open fun updateTitle() {
        findViewById<TextView>(id.tvTitle)?.text = getTitleText()
    }

    override fun onDirectoryChanged(dirId: String, title: String?) {
        currentDirId = dirId
        findViewById<TextView>(id.tvTitle)?.text = title
    }

    /**
     * A null list clears the selection and disables the button just as an empty one does.
     */
    override fun onSelectionChanged(list: MutableList<MediaItem>?) {
        mediaItems.clear()
        list?.let {
            mediaItems.addAll(it)
        }
        nextStepButton?.isEnabled = list?.isNotEmpty() == true
    }

    override fun getActionLabel(item: MediaItem?): String? {
        return null
    }

    /**
     * Looks up the fragment by the "gallery" tag given in onCreate so it can restore the grid
     * position after the shared-element preview returns.
     */
    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        super.onActivityReenter(resultCode, data)
        val fragment = supportFragmentManager.findFragmentByTag("gallery")
        (fragment as? MediaPickerFragment)?.restorePreviewPosition(resultCode, data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 154 is the request code startPreview passes to GalleryPreviewActivity; a confirmed photo
        // finishes the picker with no shared view, using the position the preview reports.
        if (requestCode == 154) {
            val photo = GalleryPreviewActivity.parseConfirmedPhoto(resultCode, data)
            if (photo != null) {
                finishWithSingleItem(null, GalleryPreviewActivity.parsePosition(resultCode, data), LocalMediaItem(photo))
            }
        }
    }

    open fun getDefaultDirId() : String? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before updateTitle, because getTitleText reads the lateinit galleryParams.
        galleryParams = intent.getParcelableExtra(PARAMS) ?: GalleryParams()
        nextStepButton = findViewById(R.id.tvNextStep)

        findViewById<FrameLayout>(id.flBack)?.setOnClickListener(BackClickListener(this))
        findViewById<LinearLayout>(id.vgTitle)?.setOnClickListener(GalleryTitleClickListener(this))
        // The next-step button only matters for multi-select; with a limit of 1, onItemClick
        // finishes directly.
        nextStepButton?.visibility = if (galleryParams.maxSelectCount > 1) View.VISIBLE else View.GONE
        nextStepButton?.setOnClickListener(SelectedMediaClickListener(this))
        val defaultDirId = getDefaultDirId()

        savedInstanceState?.let {
            // Falls back to "ALL" when the saved state holds no directory string.
            currentDirId = it.getString("dir id", "ALL")
        }

        updateTitle()

        val context = AppStorage.application

        context.resources.getDimensionPixelSize(R.dimen.gallery_item_divider_width)

        val type = galleryParams.type
        val maxCount = galleryParams.maxSelectCount
        val spanCount = galleryParams.spanCount
        val selectedList = galleryParams.selectedPathCollection
        val captureEnable = galleryParams.captureEnable
        val horizontalSpace = galleryParams.paddingLR
        val borderSize = galleryParams.itemSpacing
        val cornerRadius = galleryParams.cornerRadius
        val declarationId = galleryParams.declarationId
        val switchDirEnable = galleryParams.switchDirEnable
        val noPermissionLayoutRes = galleryParams.noPermissionLayout
        val thumbnailRatio = galleryParams.additionalItemRatio

        // Names on the two sides differ, so a GalleryParams field has to be followed through its
        // assignment here, for example selectionLimit takes maxSelectCount and edgePadding takes
        // paddingLR.
        val params = MediaPickerFragment.PickerParams().also {
            it.maxSelectable = declarationId
            it.showCamera = switchDirEnable
            it.spanCount = spanCount
            it.edgePadding = horizontalSpace
            it.recentItems = null
            it.mode = type
            it.selectionLimit = maxCount
            it.multiSelect = captureEnable
            it.selectedPaths = selectedList
            it.itemSpacing = borderSize
            it.topSpacing = cornerRadius
            it.defaultDirId = defaultDirId
            it.noPermissionLayoutRes = noPermissionLayoutRes
            it.thumbnailRatio = thumbnailRatio
        }


        // currentDirId is null on a first launch and holds the restored directory after
        // recreation, while the subclass default travels separately in params.defaultDirId.
        val fragment = MediaPickerFragment().apply {
            arguments = Bundle().apply {
                putParcelable("arg_params", params)
                putString("arg_default_dir_id", currentDirId)
            }
        }
        // The fragment was just constructed, so isAdded is false and every onCreate replaces
        // whatever picker the container already held.
        if (!fragment.isAdded) {

            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainer, fragment, "gallery")
                    .commit()
        }

        // The loader starts when the picker fragment attaches, which also covers a fragment the
        // system restores after recreation, not just the one committed above. It is posted to the
        // main thread, so it runs once the picker has its view (the picker ignores earlier items).
        supportFragmentManager.addFragmentOnAttachListener { fragmentManager, fragment ->
            if (fragment is MediaPickerFragment) {
                lifecycleScope.launch(Dispatchers.Main, block = MediaPickerLoader(fragment, this))
            }
        }
    }

    open fun getRecentItems(): RecentItems? {
        return null
    }

    override fun clear() {

    }

    override fun onDirectoriesLoaded(directories: MutableList<PhotoDirectory>) {
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("dir id", currentDirId)
    }


    override fun onDismissed() {
        expandDirIndicator()
    }

    /**
     * A null result marks an item as pickable; items that are not LocalMediaItem always pass.
     */
    override fun getFilters(): MutableList<IncapableChecker> {
        // local images smaller than 100px on either side cannot be picked
        return mutableListOf(IncapableChecker { item ->
            val size = item.getSize()
            if (item is LocalMediaItem && (size[0] < 100 || size[1] < 100)) {
                IncapableCause(getString(R.string.gallery_filter_size_too_small))
            } else {
                null
            }
        })
    }

    override fun onOpenSettings() {

    }

    /**
     * Uses the same "selected_photo" key as finishWithSingleItem, so extractMediaItems handles
     * both paths.
     */
    open fun finishWithResult(checkedList: ArrayList<MediaItem>) {
        val intent = Intent()
        intent.putParcelableArrayListExtra("selected_photo", checkedList)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onCaptureClick() {

    }

    /**
     * Finishes with the clicked item when only one item may be selected.
     */
    override fun onItemClick(item: MediaItem, view: View, position: Int, checked: Boolean) {
        // With multi-select, a click changes nothing here; the selection arrives through
        // onSelectionChanged and leaves through the next-step button.
        if (galleryParams.maxSelectCount == 1) {
            finishWithSingleItem(view, position, item)
        }
    }

    /**
     * The same inflated transition serves both enter and exit so the thumbnail animates into the
     * preview and back; request code 154 routes the confirmed photo to onActivityResult.
     */
    fun startPreview(sharedView: View, photo: Photo) {
        val transition: Transition = TransitionInflater.from(this).inflateTransition(R.transition.gallery_preview)
        window.sharedElementEnterTransition = transition
        window.sharedElementExitTransition = transition

        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, sharedView, sharedView.transitionName)
        currentDirId?.let {
            GalleryPreviewActivity.launch(this, 1, photo, it, 154, options.toBundle()!!)
        }
    }

    /**
     * view and position are not used here; the method is open so subclasses can use them, as
     * onActivityResult passes a null view with the preview's position.
     */
    open fun finishWithSingleItem(view: View?, position: Int, item: MediaItem) {
        val intent = Intent()
        // Wrapped in a one-element list so callers read single and multiple picks the same way
        // through extractMediaItems.
        intent.putParcelableArrayListExtra("selected_photo", arrayListOf(item))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
