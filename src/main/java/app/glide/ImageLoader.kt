/*
 * A builder-style wrapper around one Glide request. Fields and chained setters only record
 * options, and into builds the request from them in a fixed order (placeholder, animation, size,
 * transforms, fade, thumbnail, listener) before starting it for the view. The many alias
 * properties and methods share the same backing fields. The companion's loaders are one-call
 * shortcuts that set only a placeholder.
 */
package app.glide

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import android.graphics.Bitmap

/**
 * Loads one image (a url, a file path, a File, a Uri or a drawable resource id) into an ImageView
 * through Glide. Set the options, then call into (or load / loadInto / intoTarget, the same call).
 */
class ImageLoader(private val source: Any?) {

    /** Shown while loading and when the load fails. */
    @JvmField
    var placeholder: Drawable? = null

    /** Plays animated images (GIF); when false only their first frame shows. */
    @JvmField
    var animated: Boolean = false

    /** Size to load at in pixels; 0 means the view's size. */
    @JvmField
    var width: Int = 0

    /**
     * Used only together with width; both must be above 0 for an override.
     */
    @JvmField
    var height: Int = 0

    /** Cross-fades the image in. */
    var fadeIn: Boolean = false

    /**
     * Applied before the rounded corners, so the corners are cut from the cropped image.
     */
    var centerCrop: Boolean = false

    /** Whether the options set here apply to the request; into() always applies them. */
    var optionEnabled: Boolean = true

    /**
     * Receives Glide's load callbacks; it only takes effect when set before into.
     */
    var listener: RequestListener<Drawable>? = null

    private var thumbnailUrl: String? = null
    /**
     * Null means no rounding; once any one corner is set, the other three stay 0 until set.
     */
    private var corners: FloatArray? = null

    /**
     * default, placeHolderDrawable and placeHolder all read and write placeholder.
     */
    var default: Drawable?
        get() = placeholder
        set(value) {
            placeholder = value
        }

    var placeHolderDrawable: Drawable?
        get() = placeholder
        set(value) {
            placeholder = value
        }

    /**
     * fade is the same option as fadeIn, and enableAutoPlay the same as animated.
     */
    var fade: Boolean
        get() = fadeIn
        set(value) {
            fadeIn = value
        }

    var enableAutoPlay: Boolean
        get() = animated
        set(value) {
            animated = value
        }

    var placeHolder: Drawable?
        get() = placeholder
        set(value) {
            placeholder = value
        }

    /** A plain colour as the placeholder. */
    var placeHolderColor: Int
        get() = (placeholder as? ColorDrawable)?.color ?: 0
        set(value) {
            // Replaces any placeholder with a ColorDrawable. Reading back gives 0 when the
            // placeholder is not a ColorDrawable, including when it is null.
            placeholder = ColorDrawable(value)
        }

    /** Corner radii in pixels, one corner each. */
    var cornerTopLeft: Int
        get() = corner(0)
        set(value) = setCorner(0, value)

    var cornerTopRight: Int
        get() = corner(1)
        set(value) = setCorner(1, value)

    var cornerBottomRight: Int
        get() = corner(2)
        set(value) = setCorner(2, value)

    var cornerBottomLeft: Int
        get() = corner(3)
        set(value) = setCorner(3, value)

    /**
     * Returns 0 while no corner has been set.
     */
    private fun corner(index: Int): Int = corners?.get(index)?.toInt() ?: 0

    private fun setCorner(index: Int, radius: Int) {
        // Creates the four-slot array on first use and keeps any radii already set.
        val radii = corners ?: FloatArray(4).also { corners = it }
        radii[index] = radius.toFloat()
    }

    fun placeholder(drawable: Drawable?): ImageLoader = apply { placeholder = drawable }

    fun fadeIn(): ImageLoader = apply { fadeIn = true }

    /** A smaller image shown until the full one arrives; null shows none. */
    fun thumbnail(url: String?): ImageLoader = apply { thumbnailUrl = url }

    /**
     * Sets the thumbnail URL, not the placeholder.
     */
    fun placeHolder(url: String?): ImageLoader = thumbnail(url)

    /** The same radius in pixels on all four corners. */
    fun cornerRadius(radius: Int): ImageLoader = cornerRadius(radius, radius, radius, radius)

    /** Radii in pixels, clockwise from the top left corner. */
    fun cornerRadius(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int): ImageLoader = apply {
        // Replaces all four radii at once, discarding any set one by one earlier.
        corners = floatArrayOf(topLeft.toFloat(), topRight.toFloat(), bottomRight.toFloat(), bottomLeft.toFloat())
    }

    fun roundRectRadius(radius: Int): ImageLoader = cornerRadius(radius)

    fun roundedCorners(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int): ImageLoader =
        cornerRadius(topLeft, topRight, bottomRight, bottomLeft)

    fun into(view: ImageView) {
        // Glide.with(view) ties the request to the lifecycle of the screen holding the view.
        var request: RequestBuilder<Drawable> = Glide.with(view).load(source)
        placeholder?.let { request = request.placeholder(it).error(it) }
        if (!animated) {
            request = request.dontAnimate()
        }
        // A zero or negative side skips the override, so Glide sizes to the view. Example: width
        // 200 with height 0 loads at the view's size.
        if (width > 0 && height > 0) {
            request = request.override(width, height)
        }
        val transforms = ArrayList<Transformation<Bitmap>>()
        if (centerCrop) {
            transforms.add(CenterCrop())
        }
        corners?.let { transforms.add(GranularRoundedCorners(it[0], it[1], it[2], it[3])) }
        // A single transform is passed directly. Two are combined in MultiTransformation, crop
        // first and corners second; with none, Glide's default applies.
        if (transforms.size == 1) {
            request = request.transform(transforms[0])
        } else if (transforms.size > 1) {
            request = request.transform(MultiTransformation(transforms))
        }
        if (fadeIn) {
            request = request.transition(DrawableTransitionOptions.withCrossFade())
        }
        // The thumbnail is a second Glide request for thumbnailUrl on the same view, shown until
        // the main image arrives.
        thumbnailUrl?.let { request = request.thumbnail(Glide.with(view).load(it)) }
        listener?.let { request = request.listener(it) }
        request.into(view)
    }

    /**
     * load, loadInto, intoTarget and display only call into.
     */
    fun load(view: ImageView) = into(view)

    fun loadInto(view: ImageView) = into(view)

    fun intoTarget(view: ImageView) = into(view)

    fun display(view: ImageView) = into(view)

    companion object {

        /** Loads url into view, showing placeholder while it loads and when it fails. */
        @JvmStatic
        fun load(url: String?, view: ImageView, placeholder: Drawable?) {
            // Builds a one-off loader with only the placeholder set; every other option keeps its
            // default.
            ImageLoader(url).apply { this.placeholder = placeholder }.into(view)
        }

        // loadAvatar, loadHead and loadImage all delegate to load with no extra options.
        @JvmStatic
        fun loadAvatar(url: String?, view: ImageView, placeholder: Drawable?) = load(url, view, placeholder)

        @JvmStatic
        fun loadHead(url: String?, view: ImageView, placeholder: Drawable?) = load(url, view, placeholder)

        @JvmStatic
        fun loadImage(url: String?, view: ImageView, placeholder: Drawable?) = load(url, view, placeholder)
    }
}
