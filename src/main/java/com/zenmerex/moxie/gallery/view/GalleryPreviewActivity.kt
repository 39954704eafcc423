/*
 * Shows a horizontally paged, full-screen preview of the photos in one directory. It opens with a
 * shared-element transition and reports back the page the user ended on. The companion builds the
 * launch intent and reads the result extras. onCreate restores state, sets up the transition, the
 * pager and its snap listener, then asks PreviewPresenter to load the directory, which calls back
 * into showPhotos. showPhotos fills the adapter, scrolls to the photo that was passed in, and only
 * then releases the postponed enter transition; currentPosition and currentPhoto are kept in step
 * by the snap listener and read by the shared-element callback and the back result.
 */
package com.zenmerex.moxie.gallery.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.transition.TransitionInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.SharedElementCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.gallery.adapter.PreviewCallback
import gallery.view.PhotoView
import app.gallery.ui.PreviewAdapterFactory
import app.gallery.ui.PreviewConfirmClickListener
import app.gallery.ui.SharedElementTransitionListener
import com.tellavo.framework.base.BaseActivity
import com.tellavo.framework.util.UIUtil
import com.zenmerex.moxie.R.id
import com.zenmerex.moxie.crop.widget.ScalableImage
import com.zenmerex.moxie.gallery.adapter.PreviewAdapter
import com.zenmerex.moxie.gallery.entity.Photo
import com.zenmerex.moxie.gallery.presenter.PreviewPresenter
import com.zenmerex.pep.R
import kotlinx.android.synthetic.main.activity_gallery_preview.*

class GalleryPreviewActivity : BaseActivity(), PhotoView, PreviewCallback {

    companion object {
        /**
         * Passes the tapped photo, its directory and the media type as extras under the keys
         * onCreate reads; options is handed to startActivityForResult as the activity options
         * bundle.
         */
        fun launch(host: Activity, mediaType: Int, defaultItem: Photo, dirId: String, requestCode: Int, options: Bundle) {
            val intent = Intent(host, GalleryPreviewActivity::class.java)
            intent.putExtra("default item", defaultItem)
            intent.putExtra("directory id", dirId)
            intent.putExtra("media type", mediaType)
            host.startActivityForResult(intent, requestCode, options)
        }

        /**
         * Reads the page index written by onBackPressed; gives -1 when the intent is null or the
         * extra is missing, and resultCode is not consulted.
         */
        fun parsePosition(resultCode: Int, intent: Intent?): Int {
            return intent?.getIntExtra("position", -1) ?: -1
        }

        /**
         * Gives null when there is no intent or no "confirm item" extra.
         */
        fun parseConfirmedPhoto(resultCode: Int, intent: Intent?): Photo? {
            return intent?.getParcelableExtra("confirm item")
        }
    }

    // Index of the page snapped into view; set by the snap listener, saved across recreation and
    // returned as the "position" result.
    internal var currentPosition: Int = 0
    // Photo on that page; seeded from the launch extra, used by showPhotos to find the start page
    // and by the shared-element callback as the transition name.
    internal var currentPhoto: Photo? = null
    // Set once the postponed enter transition is released, so showPhotos releases it at most once,
    // including after recreation since it is saved in the bundle.
    private var startPostponed: Boolean = false
    // lazy runs the factory as its initializer on first access, so the adapter is built when
    // onCreate first reads previewAdapter.
    private val adapter: PreviewAdapter by lazy(PreviewAdapterFactory(this))

    private val previewAdapter: PreviewAdapter
        get() = adapter

    // Reports the page a SnapHelper settles on and resets the zoom and holder state of the page
    // being left; subclasses only supply onSnapPositionChanged.
    abstract class SnapOnScrollListener(private val snapHelper: SnapHelper) : RecyclerView.OnScrollListener() {

        /**
         * Starts at NO_POSITION, so the first page found always counts as a change.
         */
        private var snapPosition = RecyclerView.NO_POSITION

        private fun notifySnapChanged(view: RecyclerView) {
            val layoutManager = view.layoutManager ?: return
            val snapView = snapHelper.findSnapView(layoutManager)
            val position = snapView?.let { layoutManager.getPosition(it) }
                    ?: RecyclerView.NO_POSITION
            if (snapPosition != position) {
                onSnapPositionChanged(position)
                // snapPosition still holds the previous page here, so this finds the holder being
                // left; it is null for NO_POSITION or an unbound page.
                val holder: RecyclerView.ViewHolder? =
                        view.findViewHolderForAdapterPosition(snapPosition)
                when {
                    holder?.itemView is ScalableImage ->
                        (holder.itemView as ScalableImage).resetTouchState()
                }
                when {
                    holder is PreviewAdapter.PreviewHolder ->
                        holder.resetState()
                }
                // Stored last so the reset above targets the old page: moving from page 2 to 3
                // reports 3, resets page 2's holder, then stores 3.
                snapPosition = position
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                notifySnapChanged(recyclerView)
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Runs on every scroll frame, so the new page is reported as soon as the snap view
            // changes, not only when scrolling stops.
            notifySnapChanged(recyclerView)
        }

        protected abstract fun onSnapPositionChanged(position: Int)

    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_gallery_preview
    }

    // true while the navigation and operation bars are moved out of view
    private var presentationMode = true

    // The flag check keeps repeated zoom starts from restarting the hide animation; onPreviewTap
    // also uses this as its hide action.
    override fun onZoomStart() {
        if (!presentationMode) {
            hideChrome()
            presentationMode = true
        }
    }

    fun exitPresentationMode() {
        if (presentationMode) {
            showChrome()
            presentationMode = false
        }
    }

    // A tap toggles the bars: shows them when hidden, otherwise hides them.
    override fun onPreviewTap() {
        if (presentationMode) {
            exitPresentationMode()
        } else {
            onZoomStart()
        }
    }

    fun hideChrome() {
        // The navigation bar moves by its dimen offset and the operation bar by its own height.
        val dy = UIUtil.dimen2px(R.dimen.gallery_navigation_init_translationY)
        val bottomDy = UIUtil.dimen2px(R.dimen.gallery_operation_height)
        vgNavigation.animate().translationY(dy.toFloat()).start()
        flOperation.animate().translationY(bottomDy.toFloat()).start()
    }

    fun showChrome() {
        vgNavigation.animate().translationY(0f).start()
        flOperation.animate().translationY(0f).start()
    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // Always reports RESULT_OK with the current page, which the caller reads back with
        // parsePosition.
        val result = Intent()
        result.putExtra("position", currentPosition)
        setResult(Activity.RESULT_OK, result)
        onBackPressedDispatcher.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the saved photo wins over the launch extra, so the user stays on the
        // page they had reached.
        currentPhoto = savedInstanceState?.getParcelable("current photo")
                ?: intent.getParcelableExtra("default item")
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("current position")
            presentationMode = savedInstanceState.getBoolean("presentation mode")
            // Reapplies the bar translation for the restored flag, since view translations are not
            // kept across recreation.
            if (presentationMode) {
                hideChrome()
            } else {
                showChrome()
            }
            startPostponed = savedInstanceState.getBoolean("start postponed")
        }

        val directoryId = intent.getStringExtra("directory id")
        val mediaType = intent.getIntExtra("media type", 3)
        val transition = TransitionInflater.from(this)
                .inflateTransition(R.transition.gallery_preview)
        window.sharedElementEnterTransition = transition
        window.sharedElementExitTransition = transition
        setEnterSharedElementCallback(object : SharedElementCallback() {
            // Replaces the proposed mapping with one from the current photo's path to the page
            // view now on screen, so the transition animates the page the user swiped to; it
            // returns early, leaving the mapping as is, when there is no photo or that page has no
            // bound holder.
            override fun onMapSharedElements(names: MutableList<String>?, sharedElements: MutableMap<String, View>?) {
                val path = (currentPhoto?.path ?: return)
                // The cast below requires the page's itemView to be an ImageView; FIT_CENTER is
                // set before the view is handed to the transition.
                val transferView = (rvPreview.findViewHolderForAdapterPosition(currentPosition)
                        ?: return).itemView ?: return
                (transferView as ImageView).scaleType = ImageView.ScaleType.FIT_CENTER
                names?.clear()
                names?.add(0, path)
                sharedElements?.clear()
                sharedElements?.put(path, transferView)
            }
        })
        window.sharedElementEnterTransition.addListener(transitionListener)
        // The enter transition waits until showPhotos has scrolled to the start page and calls
        // startPostponedEnterTransition.
        postponeEnterTransition()

        flBack.setOnClickListener {
            onBackPressed()
        }

        rvPreview.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(rvPreview)
        rvPreview.addOnScrollListener(object : SnapOnScrollListener(snapHelper) {
            override fun onSnapPositionChanged(position: Int) {
                currentPosition = position
                // Keeps the photo in step with the page, so the shared-element callback and saved
                // state refer to the visible photo.
                currentPhoto = previewAdapter.getItem(position)
                val title: TextView? = findViewById(id.tvTitle)
                title?.text = "${position + 1}/${previewAdapter.itemCount}"
                previewAdapter.setCurrentPosition(position)
            }
        })
        rvPreview.adapter = previewAdapter
        rvPreview.addOnItemTouchListener(previewAdapter)

        btnConfirm.setOnClickListener(PreviewConfirmClickListener(this))
        // Results come back through this activity's showPhotos or showError.
        PreviewPresenter(mediaType, this, lifecycle).loadGallery(directoryId)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("current position", currentPosition)
        outState.putParcelable("current photo", currentPhoto)
        outState.putBoolean("presentation mode", presentationMode)
        outState.putBoolean("start postponed", startPostponed)
    }

    @SuppressLint("SetTextI18n")
    override fun showPhotos(data: List<Photo>) {
        previewAdapter.updatePhotos(data)

        val title: TextView? = findViewById(id.tvTitle)
        title?.text = "${currentPosition + 1}/${previewAdapter.itemCount}"

        // The adapter and title are updated first; the scroll and transition release are skipped
        // once the activity is going away.
        if (isDestroyed || isFinishing) {
            return
        }
        // indexOf relies on Photo equality, and with no current photo the start page is 0; a
        // current photo at index 4 of 10 gives currentPosition 4 and a scroll to the fifth page.
        currentPosition = currentPhoto?.let { data.indexOf(it) }
                ?: 0
        if (currentPosition > 0) {
            rvPreview.scrollToPosition(currentPosition)
        }

        if (!startPostponed) {
            startPostponed = true
            // Posting defers the release until after the pending layout, so the scrolled-to page
            // has a view for onMapSharedElements to find.
            rvPreview.post {
                startPostponedEnterTransition()
            }
        }
    }

    override fun showError(e: Throwable) {
        // Errors without a message show nothing.
        e.message?.let { showToast(it) }
    }

    override fun onPhotoClick(position: Int, item: Photo) {

    }

    // Property initializers run during construction, so this exists before onCreate adds it to the
    // enter transition.
    private val transitionListener = SharedElementTransitionListener(this)
}
