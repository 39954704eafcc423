package com.talvetra.camerax.media.filter

/**
 * Callbacks for touch gestures on a preview; every coordinate comes with the view size so a
 * receiver can normalize it, e.g. x 540 in width 1080 gives 0.5.
 */
interface GestureReceiver {

    /**
     * 旋转手势开始
     *
     * @param viewWidth
     * @param viewHeight
     * @param focusX      中心焦点x
     * @param focusY      中心焦点y
     * @return true 表示消费这个事件
     */
    fun onRotateBegin(viewWidth: Float, viewHeight: Float, focusX: Float, focusY: Float): Boolean

    /**
     * 旋转手势进行中
     *
     * @param viewWidth
     * @param viewHeight
     * @param focusX        中心焦点x
     * @param focusY        中心焦点y
     * @param rotateDegree  角度
     * @return true 表示消费这个事件
     */
    fun onRotate(viewWidth: Float, viewHeight: Float, focusX: Float, focusY: Float, rotateDegree: Float): Boolean

    /**
     * 旋转手势结束
     */
    fun onRotateEnd()

    /**
     * 缩放手势开始
     *
     * @param viewWidth
     * @param viewHeight
     * @param focusX      缩放中心焦点x
     * @param focusY      缩放中心焦点y
     * @return true 表示消费这个事件
     */
    fun onScaleBegin(viewWidth: Float, viewHeight: Float, focusX: Float, focusY: Float): Boolean

    /**
     * 缩放手势进行中
     *
     * @param viewWidth
     * @param viewHeight
     * @param focusX      缩放中心焦点x
     * @param focusY      缩放中心焦点y
     * @param scaleFactor 缩放参数
     * @return true 表示消费这个事件
     */
    fun onScale(viewWidth: Float, viewHeight: Float, focusX: Float, focusY: Float, scaleFactor: Float): Boolean

    /**
     * 缩放手势结束
     */
    fun onScaleEnd()

    /**
     * @param viewWidth
     * @param viewHeight
     * @param downX      按下x
     * @param downY      按下y
     * @param x          当前x坐标
     * @param y          当前y坐标
     * @param dx         x轴 滑动距离
     * @param dy         y轴 滑动距离
     * @return true 表示消费这个事件
     */
    fun onScroll(viewWidth: Float, viewHeight: Float, downX: Float, downY: Float, x: Float,
                 y: Float, dx: Float, dy: Float): Boolean

    /**
     * 单击事件
     */
    fun onSingleTap(viewWidth: Float, viewHeight: Float, x: Float, y: Float)

    /**
     * 按下事件
     */
    fun onDown(viewWidth: Float, viewHeight: Float, x: Float, y: Float)

}
