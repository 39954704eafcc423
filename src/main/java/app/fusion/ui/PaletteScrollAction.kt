/*
 * Captures one scroll gesture. When run against an image processor, it feeds the gesture to the
 * palette gesture receiver and then redraws.
 */
package app.fusion.ui

import android.view.MotionEvent
import com.mm.mediasdk.IImageProcess

/**
 * 色盘画布拖动：把手势坐标与位移传给 SDK 的 onScroll，然后刷新渲染。
 */
class PaletteScrollAction(
    private val viewWidth: Float,
    private val viewHeight: Float,
    private val e1: MotionEvent,
    private val e2: MotionEvent,
    private val distanceX: Float,
    private val distanceY: Float,
) : (IImageProcess) -> Unit {

    override fun invoke(process: IImageProcess) {
        // With no palette receiver the gesture is dropped, but the render is still refreshed.
        process.paletteGestureReceiver?.apply {
            // Arguments go as view size, start point, current point, then scroll deltas.
            onScroll(viewWidth, viewHeight, e1.x, e1.y, e2.x, e2.y, distanceX, distanceY)
        }
        process.refreshRender()
    }
}
