/*
 * Composites a list of AnimItem layers and an optional left/right pair into this filter's own
 * framebuffer. Each drawSub returns early if width or height is not positive. Otherwise it runs
 * setupTransitions once, clears to the background colour and enables blending. Next, updateItems
 * points every listed item at the framebuffer and draws it, and then leftItem and rightItem are
 * drawn on top. setTimeStamp pushes one time to every item so their keyframes agree, and destroy
 * releases everything and resets initialized.
 */
package app.photo.transition

import android.opengl.GLES20
import java.util.LinkedList
import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.inter.IVideoTrackTime

open class AnimationFilter : BasicFilter(), IVideoTrackTime {
    @JvmField
    var timeStamp = 0L

    /**
     * Drawn in list order, so later items are composited over earlier ones.
     */
    val animItems: LinkedList<AnimItem> = LinkedList()
    /**
     * Items here are never drawn; addAnimItem moves them into animItems, and destroy releases any
     * left over.
     */
    val pendingItems: LinkedList<AnimItem> = LinkedList()

    var leftItem: AnimItem? = null
    var rightItem: AnimItem? = null

    /**
     * Ensures setupTransitions runs once after construction or destroy.
     */
    var initialized = false

    override fun initShaderHandles() {

    }

    /**
     * Moves an item out of pendingItems if it is there; an item already in animItems is not added
     * twice.
     */
    fun addAnimItem(animItem: AnimItem) {
        if (pendingItems.contains(animItem)) {
            pendingItems.remove(animItem)
        }

        if (!animItems.contains(animItem)) {
            animItems.add(animItem)
        }
    }

    override fun bindShaderAttributes() {

    }

    override fun passShaderValues() {

    }

    /**
     * Example: rightItem.endTime 10000 adds a keyframe that fades leftItem's enterAlpha from 1 to
     * 0 over 7500–8000 ms, after which leftItem stops drawing. If either item is null, only the
     * sizes are copied.
     */
    open fun setupTransitions() {
        leftItem?.width = width
        leftItem?.height = height

        rightItem?.width = width
        rightItem?.height = height

        rightItem?.let {
            leftItem?.let { leftItem ->
                val fromStart = it.endTime - 2500
                val fromEnd = it.endTime - 2000

                val interpolator = LinearInterpolator2()
                val hideLeft = FloatAnimation(
                    1f, 0f, fromStart, fromEnd, interpolator
                )

                leftItem.addEnterKeyframe(hideLeft)
            }
        }
    }

    open fun updateItems() {
        animItems.iterator().forEach {
            glFrameBuffer?.let { glFrameBuffer ->
                it.frameBufferId = glFrameBuffer.frameBuffer[0]
                // Flipped BaseFilter items get this filter's output texture appended as an input
                // before they draw.
                if (it is BaseFilter) {
                    if (it.flipped) {
                        it.attributeList.add(glFrameBuffer.texture_out[0])
                    }
                }
            }
            it.draw()
        }

        // The pair is pointed at the framebuffer here, before drawSub draws them.
        leftItem?.let { leftItem ->
            glFrameBuffer?.let { glFrameBuffer ->
                leftItem.frameBufferId = glFrameBuffer.frameBuffer[0]
            }
        }

        rightItem?.let { rightItem ->
            glFrameBuffer?.let { glFrameBuffer ->
                rightItem.frameBufferId = glFrameBuffer.frameBuffer[0]
            }
        }
    }

    override fun destroy() {
        super.destroy()

        animItems.iterator().forEach { it.release() }
        animItems.clear()

        pendingItems.iterator().forEach { it.release() }
        pendingItems.clear()

        leftItem?.release()
        leftItem = null

        rightItem?.release()
        rightItem = null

        initialized = false
    }

    override fun drawSub() {
        if (width <= 0 || height <= 0) {
            return
        }

        // Deferred to the first draw with a valid size, so the pair gets this filter's width and
        // height.
        if (!initialized) {
            setupTransitions()
            initialized = true
        }

        GLES20.glViewport(0, 0, width, height)
        GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

        GLES20.glEnable(GLES20.GL_BLEND)

        updateItems()

        leftItem?.draw()

        // Viewport reset so rightItem draws at full size whatever earlier draws left set.
        rightItem?.let {
            GLES20.glViewport(0, 0, width, height)
            it.draw()
        }
    }

    override fun setTimeStamp(timeStamp: Long) {
        this.timeStamp = timeStamp

        animItems.iterator().forEach { it.setTimeStamp(timeStamp) }
        leftItem?.setTimeStamp(timeStamp)
        rightItem?.setTimeStamp(timeStamp)
    }

    /**
     * Detaches receivers and clears flipped on each item, then empties the list without releasing
     * the items.
     */
    fun clearItems() {
        animItems.iterator().forEach {
            it.textureReceivers.clear()
            if (it is BaseFilter) {
                it.flipped = false
            }

            if (!animItems.contains(it)) {
                animItems.add(it)
            }
        }

        animItems.clear()
    }
}
