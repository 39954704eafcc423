/*
 * Inflates a beauty panel with a seek bar, a title, cancel and confirm controls and a revert
 * button, and passes every user action on to beautySlidePanelListener. The seek bar reports
 * progress as a float that is multiplied by 100 before onSlideChange, while confirm hands over
 * seekBar.curProgress with no scaling. Writing progress goes the other way and pushes value / 100f
 * into the bar. The init block has to look up the views before it wires events or reads the title,
 * because the lateinit fields are used in both of those steps.
 */
package com.tellavo.zao.recorder.beautypanel.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.tellavo.zao.recorder.R

/**
 * 支持 进度选择的 美颜面板
 */
class LiquefactionPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var seekBar: RecorderSeekBar2
    private lateinit var vgCancel: View
    private lateinit var vgConfirm: View
    private lateinit var revertTv: TextView
    private lateinit var slideTitleTv: TextView
    /**
     * Only initData reads this, and only during init, so assigning it afterwards does not change
     * the title text.
     */
    var slideTitle: String? = null
    var progress: Int = 0
        set(value) {
            // Values above 100 are dropped and the bar keeps its current value, while negative
            // values pass through, so 50 is sent to the bar as 0.5f.
            if (value > 100) {
                return
            }
            field = value
            seekBar.updateProgress(progress / 100f, false)
        }

    var beautySlidePanelListener: BeautyLiquefactionPanelViewListener? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.r_panel_beauty_liquefaction, this, true)
        initView()
        initEvent()
        initData()
    }

    private fun initData() {
        slideTitle?.also {
            slideTitleTv.text = it
        }
    }

    private fun initEvent() {
        // An empty listener marks the panel clickable, so taps on its background are consumed here
        // and do not reach the views underneath.
        setOnClickListener { }

        seekBar.seekBarListener = (object : RecorderSeekBarListener {
            // The bar's float is scaled here, so 0.37 arrives at the listener as 37.0.
            override fun onProcessUpdate(progress: Float, end: Boolean) {
                // 当前进度更新
                beautySlidePanelListener?.onSlideChange((progress * 100))
            }
        })

        vgConfirm.setOnClickListener {
            beautySlidePanelListener?.onSlideConfirm(seekBar.curProgress)
        }

        vgCancel.setOnClickListener {
            beautySlidePanelListener?.onSlideCancel()
        }

        revertTv.setOnClickListener {
            beautySlidePanelListener?.onSlideRevert()
        }
    }

    private fun initView() {
        seekBar = findViewById(R.id.seekBar)
        vgCancel = findViewById(R.id.vgCancel)
        vgConfirm = findViewById(R.id.vgConfirm)
        revertTv = findViewById(R.id.revertTv)
        slideTitleTv = findViewById(R.id.slideTitleTv)
    }

    /**
     * Disabling the button clears isClickable, so the revert listener set in initEvent stops
     * firing on tap.
     */
    fun revertEnable(enable: Boolean) {
        if (enable) {
            revertTv.setTextColor(Color.parseColor("#3C3C3C"))
            revertTv.isClickable = true
        } else {
            revertTv.setTextColor(Color.parseColor("#959595"))
            revertTv.isClickable = false
        }
    }
}
