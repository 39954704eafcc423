/*
 * Draws a rounded track with evenly spaced level markers, fills it up to the current progress and
 * places a knob icon there. Dragging moves the progress continuously from 0 to 100. On release, a
 * ValueAnimator snaps the progress to the nearest level, and the listener is called when that
 * level differs from the previous one. onLayout fills levelPosX, and the drawing, snapping and
 * updateByLevelPos code all depend on that list. Touches are refused while a snap animation runs.
 */
package com.tellavo.zao.recorder.beautypanel.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.tellavo.framework.util.UIUtil
import com.tellavo.zao.recorder.R

/**
 * 等级选择条 可拖动，带有吸附效果
 */
class RecorderLevelSeekBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val bgPaint = Paint()
    private val seekPaint = Paint()
    private val seekIconPaint = Paint()
    /**
     * Holds the x centre of each level, levelInterCount + 2 in total, from radius up to width -
     * radius.
     */
    private var levelPosX = ArrayList<Float>()
    private var radius = 0f
    private var seekLength = 0f
    /**
     * Progress in percent of seekLength, measured from the left cap centre.
     */
    var curProgress = 0
    private lateinit var seekBgIconBmp: Bitmap
    private lateinit var seekBgIconSrcRect: Rect
    private lateinit var seekIconBmp: Bitmap
    private lateinit var seekIconSrcRect: Rect
    /**
     * Icon inset per side. getSeekIconMargin interpolates it from the max near x = 0 toward the
     * min as x nears seekLength.
     */
    private var seekIconMinMargin = 0
    private var seekIconMaxMargin = 0
    var curLevelPos: Int = 0
    /**
     * Counts the levels between the two end levels. If the attribute is missing it defaults to 0,
     * which leaves only the two end levels.
     */
    private var levelInterCount = 0

    private var levelAnimRunning = false
    var seekBarListener: RecorderLevelSeekBarListener? = null

    companion object {
        const val LEVEL_ANIM_DURATION = 100L
    }

    init {
        // A FrameLayout skips onDraw unless this flag is cleared.
        setWillNotDraw(false)
        bgPaint.color = Color.parseColor("#EEEEEE")
        bgPaint.isAntiAlias = true

        seekPaint.color = Color.parseColor("#6807F9")
        seekPaint.isAntiAlias = true

        seekIconPaint.isAntiAlias = true
        seekBgIconBmp = BitmapFactory.decodeResource(resources, R.mipmap.r_icon_recorder_bg_seek)
        seekBgIconSrcRect = Rect(0, 0, seekBgIconBmp.width, seekBgIconBmp.height)

        seekIconBmp = BitmapFactory.decodeResource(resources, R.mipmap.r_icon_recorder_seek)
        seekIconSrcRect = Rect(0, 0, seekIconBmp.width, seekIconBmp.height)

        seekIconMinMargin = UIUtil.dip2px(6f)
        seekIconMaxMargin = UIUtil.dip2px(9f)

        val array = context.obtainStyledAttributes(attrs, R.styleable.RecorderLevelSeekBar)
        levelInterCount = array.getInt(R.styleable.RecorderLevelSeekBar_levelInterCount, 0)
        array.recycle()
    }

    /**
     * Worked example: with width 300 and height 40, radius is 20 and seekLength is 260. With
     * levelInterCount 3, levelInter is 65, so the levels sit at 20, 85, 150, 215 and 280.
     */
    private fun calculateLevelPos() {
        levelPosX.clear()
        this.radius = height.toFloat() / 2
        seekLength = (width - 2 * radius).toFloat()
        val levelInter = seekLength / (levelInterCount + 1).toFloat()
        levelPosX.add(radius)
        for (i in 1..levelInterCount) {
            val curPos = radius + i * levelInter
            levelPosX.add(curPos)
        }
        levelPosX.add(width - radius)
    }

    private fun drawBgSeek(canvas: Canvas) {
        val bgSeek = Rect(0, 0, width, height)
        canvas.drawRoundRect(RectF(bgSeek), radius, radius, bgPaint)

        levelPosX.forEachIndexed { index, fl ->
            val seekMargin = getSeekIconMargin(fl) * 2
            // Each marker is a square with sides of height minus both margins, centred vertically
            // on the level's x.
            val seekIconLength = height - seekMargin
            seekIconPaint.alpha = (1 * 255).toInt()
            val offset = (seekIconLength / 2)
            canvas.drawBitmap(
                seekBgIconBmp,
                seekBgIconSrcRect,
                Rect(
                    (levelPosX[index] - offset).toInt(),
                    (height / 2) - offset,
                    (levelPosX[index] + offset).toInt(),
                    (height / 2) + offset
                ),
                seekIconPaint
            )
        }
    }

    private fun drawSeek(canvas: Canvas) {
        // progressOffset maps progress to the knob x. In the example above, 50 gives 0.5 * 260 +
        // 20 = 150.
        val progressOffset = ((curProgress.toFloat() / 100) * (width.toFloat() - 2 * radius) + radius)
        // The fill extends one radius past the knob so its rounded end surrounds the knob.
        val seekRect = Rect(0, 0, (progressOffset + radius).toInt(), height)
        canvas.drawRoundRect(RectF(seekRect), radius, radius, seekPaint)

        // icon
        levelPosX.forEachIndexed { index, fl ->
            if (fl <= progressOffset) {
                // Markers at or left of the knob are drawn again with the knob bitmap at 40%
                // alpha.
                val seekMargin = getSeekIconMargin(levelPosX[index]) * 2
                val seekIconLength = height - seekMargin
                seekIconPaint.alpha = (0.4 * 255).toInt()
                val offset = (seekIconLength / 2)

                canvas.drawBitmap(
                    seekIconBmp,
                    seekIconSrcRect,
                    Rect(
                        (levelPosX[index] - offset).toInt(),
                        (height / 2) - offset,
                        (levelPosX[index] + offset).toInt(),
                        (height / 2) + offset
                    ),
                    seekIconPaint
                )
            }
        }

        // 绘制当前等级
        run {
            // The knob is drawn last at full alpha so it sits above every marker.
            val curSeekMargin = getSeekIconMargin(progressOffset) * 2
            val curSeekIconLength = height - curSeekMargin
            seekIconPaint.alpha = (1 * 255).toInt()
            val offset = (curSeekIconLength / 2)

            canvas.drawBitmap(
                seekIconBmp,
                seekIconSrcRect,
                Rect(
                    (progressOffset - offset).toInt(),
                    (height / 2) - offset,
                    (progressOffset + offset).toInt(),
                    (height / 2) + offset
                ),
                seekIconPaint
            )
        }
    }

    private fun getSeekIconMargin(seekX: Float): Int {
        // The last level sits at seekLength + radius, so proportion goes negative there and the
        // margin drops below seekIconMinMargin.
        val proportion = 1 - (seekX / seekLength)
        return (seekIconMinMargin + proportion * (seekIconMaxMargin - seekIconMinMargin)).toInt()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The background and markers are drawn first, and the fill and knob are painted over them.
        canvas?.also { canvas ->
            drawBgSeek(canvas)
            drawSeek(canvas)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Level positions depend on width and height, so they are rebuilt on every layout.
        calculateLevelPos()
    }

    private fun updateByUpEvent(event: MotionEvent) {
        // Touches left of the first cap snap to the first level, and progress is clamped at 0.
        run {
            // Finds the nearest level with a strict <, so ties keep the lower index. A touch
            // farther than seekLength from every level stays at index 0. Example: x = 120 gives
            // distances 100, 35, 30 and 95, so the target is index 2.
            var targetPos = 0
            var preDis = seekLength
            levelPosX.forEachIndexed { index, fl ->
                if (Math.abs(event.x - levelPosX[index]) < preDis) {
                    targetPos = index
                    preDis = Math.abs(event.x - levelPosX[index])
                }
            }

            // This value is clamped only at 0. For x = 120 it is (100 / 260) * 100, truncated to
            // 38, and the animation then runs 38 → 50.
            val rawProgress = (((event.x - radius) / seekLength) * 100).toInt().coerceAtLeast(0)
            var toProgress = (((levelPosX[targetPos] - radius) / seekLength) * 100).toInt()

            // Caps the snap target at 100.
            if (toProgress > 100) {
                toProgress = 100
            }

            // 吸附动画
            val animator = ValueAnimator.ofInt(rawProgress, toProgress)
            animator.duration = LEVEL_ANIM_DURATION
            animator.addUpdateListener {
                curProgress = it.animatedValue as Int
                invalidate()
            }

            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                // The listener fires only when the level changes, and it receives the last
                // animated progress. A cancelled animation leaves curLevelPos unchanged.
                override fun onAnimationEnd(animation: Animator?) {
                    levelAnimRunning = false
                    if (curLevelPos != targetPos) {
                        seekBarListener?.onProcessUpdate(targetPos, curProgress)
                    }
                    this@RecorderLevelSeekBar.curLevelPos = targetPos
                }

                override fun onAnimationCancel(animation: Animator?) {
                    levelAnimRunning = false
                }

                override fun onAnimationStart(animation: Animator?) {
                    levelAnimRunning = true
                }
            })
            animator.start()
        }
    }

    private fun updateByMoveEvent(event: MotionEvent) {
        // Moves left of the first cap centre are ignored, so the progress keeps its last value
        // rather than dropping to 0.
        if (event.x > radius) {
            curProgress = (((event.x - radius) / seekLength) * 100).toInt()
            if (curProgress > 100) {
                curProgress = 100
            }
            invalidate()
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning false during a snap leaves the gesture unconsumed, so the animation cannot be
        // interrupted.
        if (levelAnimRunning) {
            return false
        }

        event?.run {
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                }
                MotionEvent.ACTION_MOVE -> {
                    updateByMoveEvent(this)
                }
                MotionEvent.ACTION_UP -> {
                    updateByUpEvent(this)
                }
            }
        }
        // Returning true, including for ACTION_DOWN, makes the view receive the later MOVE and UP
        // events of the gesture.
        return true
    }

    public fun updateByLevelPos(levelPos: Int) {
        // Before the first layout levelPosX is empty, so any level index is ignored. This call
        // updates the view without notifying seekBarListener.
        if (levelPos > levelPosX.size - 1) {
            return
        }
        curLevelPos = levelPos
        curProgress = (((levelPosX[curLevelPos] - radius) / seekLength) * 100).toInt()
        invalidate()
    }
}
