/*
 * Backs a swipeable full-screen photo preview: the adapter holds the photo list and binds one page
 * per photo, and it also acts as the RecyclerView's item touch listener. Each page's holder keeps
 * the ScalableImage's matrix state and pans, re-centres and zooms it, with animations posted to
 * its Handler. On a one-finger drag, onInterceptTouchEvent checks whether the current page's image
 * can still pan in the drag direction. If it can, the gesture is claimed and onTouchEvent sends it
 * to that image; if not, the RecyclerView scrolls to the next page. setCurrentPosition must follow
 * each page change so these checks look at the page on screen.
 */
package com.zenmerex.moxie.gallery.adapter

import android.graphics.Matrix
import android.graphics.RectF
import android.os.Handler
import android.util.Range
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleObserver
import androidx.recyclerview.widget.RecyclerView
import app.gallery.adapter.PreviewGestureListener
import app.gallery.adapter.PreviewItemClickListener
import app.gallery.adapter.FlingAnimationRunnable
import app.gallery.adapter.ZoomAnimationRunnable
import app.gallery.adapter.PreviewCallback
import app.gesture.PreviewEasing
import app.gesture.CubicEasing
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.tellavo.framework.util.ImageUtil
import com.tellavo.framework.util.UIUtil
import com.zenmerex.moxie.crop.widget.ScalableImage
import com.zenmerex.moxie.gallery.entity.Photo
import com.zenmerex.pep.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * previewHolderListener is handed unchanged to every holder this adapter creates.
 */
class PreviewAdapter(private val previewHolderListener: PreviewCallback) :
    RecyclerView.Adapter<PreviewAdapter.PreviewHolder>(), LifecycleObserver,
    RecyclerView.OnItemTouchListener {

    val photos = mutableListOf<Photo>()

    /**
     * Replaces the whole list and rebinds every page, so an empty list clears the preview.
     */
    fun updatePhotos(updateData: List<Photo>) {
        photos.clear()
        photos.addAll(updateData)
        notifyDataSetChanged()
    }

    /**
     * Out-of-range positions, such as -1 before a page is set, give null rather than throwing.
     */
    fun getItem(position: Int): Photo? {
        return if (position in 0 until photos.size) photos[position] else null
    }

    override fun getItemCount(): Int = photos.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_gallery_preview, parent, false)
        return PreviewHolder(view, previewHolderListener)
    }

    override fun onBindViewHolder(holder: PreviewHolder, position: Int) {
        // Binding is skipped for positions outside the list, which can happen after the list
        // shrinks.
        if (position in 0 until photos.size) holder.bindPhoto(position, photos[position])
    }

    private var currentPosition = -1
    fun setCurrentPosition(position: Int) {
        // On a real page change, the previous touch-down point is dropped and the default
        // interception is turned off, so the new page starts with the RecyclerView free to scroll.
        if (this.currentPosition != position) {
            touchDownX = -1F
            touchDownY = -1F
            interceptTouch = false
        }

        this.currentPosition = position
    }

    /**
     * -1 means no ACTION_DOWN has been recorded; MOVE handling needs both values to be zero or
     * more.
     */
    private var touchDownX = -1F
    private var touchDownY = -1F

    /**
     * Returned when no pan decision is made, for example for DOWN, multi-touch, or a page with no
     * drawable.
     */
    internal var interceptTouch = true

    // Intercepts a drag only while the current image can still pan in the drag direction
    override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
        // While the pager is dragging or settling, touches are never taken from it.
        if (rv.scrollState != RecyclerView.SCROLL_STATE_IDLE) return false

        val action = event.actionMasked
        if (action == MotionEvent.ACTION_DOWN) {
            touchDownX = event.x
            touchDownY = event.y
        }


        // Only single-pointer moves are judged here; pinch gestures fall through to
        // interceptTouch.
        if (event.pointerCount <= 1 && action == MotionEvent.ACTION_MOVE && touchDownX >= 0 && touchDownY >= 0) {
            val touchSlop = ViewConfiguration.get(rv.context).scaledTouchSlop
            // Movement inside the system touch slop is not yet a drag, so nothing is claimed.
            if (abs(event.x - touchDownX) < touchSlop && abs(event.y - touchDownY) < touchSlop) return false


            val holder = rv.findViewHolderForAdapterPosition(currentPosition)
            val itemView = holder?.itemView
            val image = itemView?.findViewById<ScalableImage>(R.id.ivPhoto)
            if (image != null && image.drawable != null) {
                // The drawable's intrinsic bounds are mapped through a copy of the image matrix to
                // find where the picture sits on screen.
                val rawImageRect = RectF(
                    0f,
                    0f,
                    image.drawable.intrinsicWidth.toFloat(),
                    image.drawable.intrinsicHeight.toFloat()
                )

                val containerRect = RectF(0f, 0f, image.width.toFloat(), image.height.toFloat())

                val currentImageMatrix = Matrix()
                currentImageMatrix.set(image.imageMatrix)
                currentImageMatrix.mapRect(rawImageRect)

                // Each adjust is how far the image overhangs that edge, and the ranges are the
                // pans still allowed; both bounds straddle zero, so Range never sees lower >
                // upper. Example: width 1500 at left -200 in a 1000 view gives xRange [-300, 200].
                val topAdjust = max(0f, containerRect.top - rawImageRect.top)
                val bottomAdjust = max(0f, rawImageRect.bottom - containerRect.bottom)
                val leftAdjust = max(0f, containerRect.left - rawImageRect.left)
                val rightAdjust = max(0f, rawImageRect.right - containerRect.right)
                val xRange = Range(-rightAdjust, leftAdjust)
                val yRange = Range(-bottomAdjust, topAdjust)

                val dx = event.x - touchDownX
                val dy = event.y - touchDownY

                val newX = min(xRange.upper, max(xRange.lower, dx))
                val newY = min(yRange.upper, max(yRange.lower, dy))

                // Horizontal drags only check x; vertical drags accept room on either axis. With
                // xRange [-300, 200], dx 50 stays inside and is claimed, while dx 250 clamps to
                // 200, which is not strictly inside, so the pager scrolls. A fitted image has
                // range [0, 0] and is never claimed.
                if (abs(dx) > abs(dy)) {
                    return if (newX > xRange.lower && newX < xRange.upper) {
                        return true
                    } else {
                        false
                    }
                } else {
                    return if (newY > yRange.lower && newY < yRange.upper || newX > xRange.lower && newX < xRange.upper) {
                        return true
                    } else {
                        false
                    }
                }
            }
        }

        return interceptTouch
    }

    /**
     * Child disallow requests are not acted on, so interception stays decided by
     * onInterceptTouchEvent.
     */
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

    }

    /**
     * Claimed events go straight to the current page's image; if that page has no holder, they are
     * dropped.
     */
    override fun onTouchEvent(rv: RecyclerView, event: MotionEvent) {
        val holder = rv.findViewHolderForAdapterPosition(currentPosition)
        val itemView = holder?.itemView
        itemView?.findViewById<ScalableImage>(R.id.ivPhoto)?.onTouchEvent(event)
    }

    /**
     * An inner class, so the gesture listener can reach both this holder and the adapter.
     */
    inner class PreviewHolder(view: View, val listener: PreviewCallback) :
        RecyclerView.ViewHolder(view) {
        internal var isScrolling = false
        internal var isAnimating = false
        internal val scaleDuration: Long = 200
        internal val translateDuration = 200L
        /**
         * Handler() binds to the looper of the thread creating the holder, which is where
         * onCreateViewHolder runs.
         */
        internal val handler = Handler()
        internal val gestureHelper: PreviewEasing = CubicEasing()
        /**
         * A reusable buffer, so reading scale does not allocate.
         */
        private val matrixValues = FloatArray(9)
        internal val imageView = view.findViewById<ScalableImage>(R.id.ivPhoto)
        private val editView = view.findViewById<TextView>(R.id.tvEdit)
        var imageMatrix = Matrix()
        private val tempMatrix = Matrix()

        internal var baseScale = 1F
        internal var currentScale = 1F
        /**
         * zoomTo clamps every target into [minScale, maxScale].
         */
        internal val maxScale = 2.5f
        internal val minScale = 1f
        private val maxOverScale: Float = 2.5f

        // Horizontal scale factor of the current image matrix
        val scale: Float
            get() {
                // Index 0 is MSCALE_X, which equals the zoom only while the matrix has no rotation
                // or skew.
                imageView.imageMatrix.getValues(matrixValues)
                return matrixValues[0]
            }

        init {
            // The gesture listener gets this holder and the adapter, linking image gestures to the
            // pager's touch state.
            imageView.onTransformListener = PreviewGestureListener(this, this@PreviewAdapter)
        }

        /**
         * Snaps the image back after a transform; without a drawable nothing changes.
         */
        fun adjustImageMatrix() {
            imageView.drawable ?: return
            imageView.imageMatrix.also {
                imageMatrix = it
            }

            val offsets = computeOffset(imageMatrix)
            // The matrix is only written back when a shift is needed, but the view is always
            // redrawn.
            if (offsets.left != 0F || offsets.top != 0F) {
                imageMatrix.postTranslate(offsets.left, offsets.top)
                imageView.imageMatrix = imageMatrix
            }

            imageView.invalidate()
        }

        /**
         * Returns the correcting translation in left/top, with right/bottom left at zero. An image
         * smaller than the view on an axis is centred: height 800 at top 50 in a 1000 view gives
         * (1000-800)/2-50 = 50. A larger image only closes edge gaps: top 20 gives -20, and bottom
         * 900 gives +100.
         */
        private fun computeOffset(matrix: Matrix): RectF {
            val drawable = imageView.drawable ?: return RectF(0F, 0F, 0F, 0F)

            val offset = RectF(0f, 0f, 0f, 0f)
            val bounds = RectF(
                0f,
                0f,
                drawable.intrinsicWidth.toFloat(),
                drawable.intrinsicHeight.toFloat()
            )

            matrix.mapRect(bounds)

            val height = bounds.height()
            val width = bounds.width()

            val deltaY: Float = when {
                height < imageView.height -> (imageView.height - height) / 2 - bounds.top
                bounds.top > 0 -> -bounds.top
                bounds.bottom < imageView.height -> imageView.height - bounds.bottom
                else -> 0f
            }

            val deltaX: Float = when {
                width < imageView.width -> {
                    (imageView.width.toFloat() - width) / 2 - bounds.left
                }
                bounds.left > 0 -> -bounds.left
                bounds.right < imageView.width -> imageView.width.toFloat() - bounds.right
                else -> 0f
            }

            offset.set(deltaX, deltaY, 0F, 0F)
            return offset
        }

        /**
         * Pans by dx/dy clamped to the overhang, re-centres, then reports whether the clamped move
         * was strictly inside the allowed range, using the same rule as onInterceptTouchEvent.
         */
        fun translateImage(dx: Float, dy: Float): Boolean {
            imageView.drawable ?: return false

            val rawImageRect = RectF(
                0f,
                0f,
                imageView.drawable.intrinsicWidth.toFloat(),
                imageView.drawable.intrinsicHeight.toFloat()
            )

            val containerRect = RectF(0f, 0f, imageView.width.toFloat(), imageView.height.toFloat())

            imageView.imageMatrix.mapRect(rawImageRect)
            val topAdjust = max(0f, containerRect.top - rawImageRect.top)
            val bottomAdjust = max(0f, rawImageRect.bottom - containerRect.bottom)
            val leftAdjust = max(0f, containerRect.left - rawImageRect.left)
            val rightAdjust = max(0f, rawImageRect.right - containerRect.right)
            val xRange = Range(-rightAdjust, leftAdjust)
            val yRange = Range(-bottomAdjust, topAdjust)

            val newX = min(xRange.upper, max(xRange.lower, dx))
            val newY = min(yRange.upper, max(yRange.lower, dy))
            imageMatrix = imageView.imageMatrix
            imageMatrix.postTranslate(newX, newY)
            imageView.imageMatrix = imageMatrix

            adjustImageMatrix()

            return if (abs(dx) > abs(dy)) {
                newX > xRange.lower && newX < xRange.upper
            } else {
                newY > yRange.lower && newY < yRange.upper || newX > xRange.lower && newX < xRange.upper
            }
        }

        fun translateWithAnimation(dx: Float, dy: Float, duration: Long) {
            // The start time goes to the runnable with the duration and distances, and the
            // runnable is posted to this holder's Handler.
            val currentTimeMillis = System.currentTimeMillis()
            handler.post(
                FlingAnimationRunnable(
                    duration, currentTimeMillis, this, dx.toDouble(), dy.toDouble()
                )
            )
        }

        fun zoomTo(targetScale: Float, pivotX: Float, pivotY: Float) {
            // A target of 4 becomes 2.5 and 0.5 becomes 1; an unchanged scale starts no animation.
            var newScale = max(minScale, min(maxScale, targetScale))

            if (newScale == scale) return
            val startScale = scale
            val startTime = System.currentTimeMillis()

            val originalImgRect = RectF(0f, 0f, imageView.width.toFloat(), imageView.height.toFloat())
            val drawableRect = RectF(
                0f,
                0f,
                imageView.drawable.intrinsicWidth.toFloat(),
                imageView.drawable.intrinsicHeight.toFloat()
            )
            // The target layout is built from the fitted, centred placement scaled about the
            // pivot, not from the current pan.
            tempMatrix.setRectToRect(drawableRect, originalImgRect, Matrix.ScaleToFit.CENTER)
            tempMatrix.postScale(newScale, newScale, pivotX, pivotY)
            val offset = computeOffset(tempMatrix)
            // The centring correction for that layout is multiplied by newScale and added to the
            // pivot, giving the focus point handed to the zoom runnable.
            val targetX = pivotX + offset.left * newScale
            val targetY = pivotY + offset.top * newScale
            val runnable: Runnable = ZoomAnimationRunnable(
                this,
                startTime,
                newScale - startScale,
                startScale,
                targetX,
                targetY,
            )
            handler.post(runnable)
        }

        /**
         * Returns the view to FIT_CENTER with no scroll and clears the gesture flags and scale
         * factors; imageMatrix itself is not reset here.
         */
        fun resetState() {
            baseScale = 1F
            currentScale = 1F

            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            imageView.scrollX = 0
            imageView.scrollY = 0

            isScrolling = false
            isAnimating = false
        }

        fun fitImageToView() {
            val drawable = imageView.drawable
            // Runs only while the view is not yet in MATRIX mode, so an existing zoom or pan is
            // not overwritten.
            if (drawable != null && imageView.scaleType != ImageView.ScaleType.MATRIX) {
                val rawImageRect = RectF(
                    0f,
                    0f,
                    drawable.intrinsicWidth.toFloat(),
                    drawable.intrinsicHeight.toFloat()
                )

                val containerRect =
                    RectF(0f, 0f, imageView.width.toFloat(), imageView.height.toFloat())

                imageView.scaleType = ImageView.ScaleType.MATRIX
                // Seeds the matrix with the same placement FIT_CENTER gave, so switching modes
                // does not visibly move the image.
                imageMatrix.setRectToRect(
                    rawImageRect,
                    containerRect,
                    Matrix.ScaleToFit.CENTER
                )

                imageView.imageMatrix = imageMatrix
            }
        }

        fun bindPhoto(position: Int, item: Photo) {
            //reset image view
            imageView.scrollTo(0, 0)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER

            // The cropped file is shown when there is one; otherwise the original path is used.
            val cp = item.cropPath ?: item.path
            // With both memory and disk caching off, a file rewritten at the same path is read
            // again instead of shown from cache.
            Glide.with(imageView.context)
                .load(cp)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView)
                .getSize { width, height ->
                    val size = ImageUtil.getImgSize(cp)
                    // Fits the source size into the target size to find the letterbox gap.
                    // Example: a 1000x1000 image in 1080x1920 gives scale min(1.08, 1.92) = 1.08,
                    // height 1080, and top (1920-1080)/2 = 420.
                    val scaleX = width.toFloat() / size[0].toFloat()
                    val scaleY = height.toFloat() / size[1].toFloat()
                    val scale = min(scaleX, scaleY)
                    val imgHeightAfterScale = scale * size[1].toFloat()
                    val top = ((height.toFloat() - imgHeightAfterScale) / 2).toInt()

                    val margin = UIUtil.dip2px(16f)
                    val layoutParams = editView.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.topMargin = margin
                    // The bottom margin grows by that gap, placing the edit view relative to the
                    // image's bottom edge instead of the view's.
                    layoutParams.bottomMargin = margin + top
                    layoutParams.leftMargin = margin
                    layoutParams.rightMargin = margin
                }

            // The click listener gets this holder with the bound position and photo.
            editView.setOnClickListener(PreviewItemClickListener(this, position, item))
        }
    }
}
