/*
 * Shows a bottom-sheet purchase panel for one monthly product, lets the user switch between two
 * pay channels, and reports the result through the public success flag. initData asks PayHelper
 * for payment info on the stored channel, keeping the returned PayChannel and order id. The
 * purchase button then pays through that kept channel, or asks again if a channel switch or a
 * failure cleared it. A completed payment is checked with PayHelper.checkOrder before the panel
 * closes. The channel list and the subscribe layout share one area and swap places with slide
 * animations.
 */
package com.zenmerex.moxie.payment.view

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.pay.sdk.helper.PayHelper
import app.payment.PayChannel
import app.payment.PaymentMarker
import com.tellavo.framework.storage.sp.KV
import com.tellavo.framework.util.Toaster
import com.tellavo.framework.view.LoadingView
import com.tellavo.framework.view.RoundBottomSheetDialogFrag
import com.zenmerex.moxie.payment.inland.R

class PayPanelFragment : RoundBottomSheetDialogFrag() {

    private var ivClose: ImageView? = null
    private var tvPurchase: View? = null
    private var tvPrice: TextView? = null
    private var tvSubscriptionName: TextView? = null
    private var tvPremiumTip: TextView? = null
    private var layoutChannelList: View? = null
    private var layoutSubscribe: View? = null
    private var layoutGoChannelList: View? = null
    private var icCurrentPayChannel: ImageView? = null
    private var tvCurrentPayChannel: TextView? = null
    private var tvChannelListBack: View? = null
    private var layoutSelectAlipay: View? = null
    private var layoutSelectWechat: View? = null

    private var layoutLoading: View? = null
    private var loadingView: LoadingView? = null

    private var type: Int = TYPE_DEFAULT
    private var paymentPanelListener: PaymentMarker? = null
    /**
     * Holds "weixin" only until initData replaces it with the saved channel; it is also the
     * channel passed to PayHelper.pay.
     */
    private var currentPayChannel = "weixin"

    /**
     * Set true only when checkOrder passes or a request returns code 6008. The close button, a
     * failed check and a failed first request set it false; a failed payment leaves it unchanged.
     */
    var success = false
    /**
     * Null means the next purchase tap must request payment info again. It is cleared on a channel
     * change, on a failed payment and on a failed repeat request.
     */
    private var payment: PayChannel? = null
    /**
     * Kept from the latest PayHelper.pay callback and passed to checkOrder after a successful
     * payment.
     */
    private var orderId: String? = null

    override fun getLayoutResId() = R.layout.layout_inland_pay

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A panel recreated from saved state closes itself
        if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_FROM_RESTORE, false)) {
            dismiss()
            return
        }
    }

    private fun callback() {
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onSaveInstanceState(outState: Bundle) {
        // Written on every save, so any recreated panel dismisses in onCreate rather than showing
        // without the listener and cached payment set on the old instance.
        outState.putBoolean(KEY_FROM_RESTORE, true)
    }

    fun setPaymentPanelListener(listener: PaymentMarker?) {
        paymentPanelListener = listener
    }

    override fun initViews() {
        ivClose = rootView.findViewById(R.id.iv_close)
        tvPurchase = rootView.findViewById(R.id.tv_sub_purchase)
        tvPrice = rootView.findViewById(R.id.tv_price)
        tvSubscriptionName = rootView.findViewById(R.id.subscription_name)
        tvPremiumTip = rootView.findViewById(R.id.tv_premium_tip)
        layoutChannelList = rootView.findViewById(R.id.channel_list_layout)
        layoutSubscribe = rootView.findViewById(R.id.subscribe_layout)
        layoutGoChannelList = rootView.findViewById(R.id.layout_go_channel_list)
        tvChannelListBack = rootView.findViewById(R.id.ic_channel_list_back)
        icCurrentPayChannel = rootView.findViewById(R.id.ic_current_pay_channel)
        tvCurrentPayChannel = rootView.findViewById(R.id.tv_current_pay_channel)
        layoutSelectAlipay = rootView.findViewById(R.id.layout_pay_select_alipay)
        layoutSelectWechat = rootView.findViewById(R.id.layout_pay_select_wechat)
        layoutLoading = rootView.findViewById(R.id.loadingContainer)
        loadingView = rootView.findViewById(R.id.loadingView)
    }

    override fun initEvent() {
        ivClose?.setOnClickListener {
            success = false
            dismiss()
        }

        // The non-null assertions assume initViews found these ids in the layout.
        tvChannelListBack!!.setOnClickListener { backSubscribe() }
        layoutSelectAlipay!!.setOnClickListener {
            refreshCurrentPayChannel("alipay")
            backSubscribe()
        }

        layoutSelectWechat!!.setOnClickListener {
            refreshCurrentPayChannel("weixin")
            backSubscribe()
        }

        layoutGoChannelList!!.setOnClickListener {
            selectPayChannel()
        }

        // Loading is shown before either path, and each path must hide it when it ends.
        tvPurchase?.setOnClickListener {
            showLoadingView()
            val channel: PayChannel? = payment
            if (channel != null) {
                startPay(channel)
            } else {
                // Requests again on the current channel. An available result is kept and paid at
                // once while loading stays visible; other results hide loading and leave the panel
                // open unless the code is 6008.
                PayHelper.pay(activity, currentPayChannel, "com.zenmerex.pep.premium_monthly_nr") { optional: Boolean, code: Int, orderId: String, formatPrice: String, pay: PayChannel? ->
                    this.orderId = orderId
                    if (optional) {
                        this.payment = pay
                        tvPrice?.text = "￥$formatPrice"
                        startPay(this.payment!!)
                    } else {
                        this.payment = null
                        hideLoadingView()
                        if (code == 6008) {
                            Toaster.show("您已订阅优先服务", Toast.LENGTH_SHORT)
                            success = true
                            dismiss()
                        } else {
                            (Toaster.show("获取支付信息失败", Toast.LENGTH_SHORT))
                        }
                    }

                }
            }

        }
    }

    /**
     * Maps the panel type to a tip text. A type matching no branch leaves the tip as the layout
     * set it.
     */
    override fun initData() {
        val arguments = arguments
        // Only null arguments give TYPE_DEFAULT. Arguments without ARG_TYPE give 0 from getInt,
        // which matches no branch.
        type = arguments?.getInt(ARG_TYPE) ?: TYPE_DEFAULT
        when (type) {
            TYPE_MAKE_UP -> {
                tvPremiumTip?.text = getString(R.string.subscription_limit_make_up_tip)
            }
            TYPE_WATER_MARK -> {
                tvPremiumTip?.text = getString(R.string.subscription_limit_watermark_tip)
            }
            TYPE_SAVE -> {
                tvPremiumTip?.text = getString(R.string.subscription_limit_save_tip)
            }
            TYPE_DEFAULT -> {
                tvPremiumTip?.text = getString(R.string.subscription_limit_premium)
            }
            TYPE_MAKE_CROWD -> {
                tvPremiumTip?.text = getString(R.string.subscription_limit_make_crowded)
            }
        }

        // The non-null assertion relies on KV returning the given default when nothing is saved.
        currentPayChannel = KV.getAppString("default_payment_channel", currentPayChannel)!!
        // Called with the unchanged channel, so payment is not cleared; it only saves the value
        // and sets the icon and label.
        refreshCurrentPayChannel(currentPayChannel)
        showLoadingView()
        // Preloads the price. Unlike the purchase button path, any unavailable result here
        // dismisses the panel, with success true only for code 6008.
        PayHelper.pay(activity, currentPayChannel, "com.zenmerex.pep.premium_monthly_nr") { optional, code, orderId, formatPrice, pay ->
            hideLoadingView()
            this.payment = pay
            this.orderId = orderId
            if (optional) {
                tvPrice?.text = "￥$formatPrice"
            } else {
                if (code == 6008) {
                    Toaster.show("您已订阅优先服务", Toast.LENGTH_SHORT)
                    success = true
                } else {
                    (Toaster.show("获取支付信息失败", Toast.LENGTH_SHORT))
                    success = false
                }

                dismiss()
            }

        }
    }

    /**
     * Saves the choice first, then clears the kept payment only when the channel really changes,
     * so the next tap requests info for the new one. Example: current "weixin", choose "alipay":
     * payment becomes null, the alipay icon and label show, and currentPayChannel becomes
     * "alipay". Any other string is saved and stored, but the icon and label stay unchanged.
     */
    private fun refreshCurrentPayChannel(channel: String) {
        KV.saveAppValue("default_payment_channel", channel)
        if (channel != currentPayChannel) {
            payment = null
        }
        layoutGoChannelList?.visibility = View.VISIBLE
        if ("alipay" == channel) {
            icCurrentPayChannel?.let {
                it.setImageDrawable(context?.getDrawable(R.drawable.ic_pay_alipay))
            }
            tvCurrentPayChannel?.text = "支付宝支付"
        } else if ("weixin" == channel) {
            icCurrentPayChannel?.let {
                it.setImageDrawable(context?.getDrawable(R.drawable.ic_pay_weixin))
            }
            tvCurrentPayChannel?.text = "微信支付"
        }

        currentPayChannel = channel
    }

    /**
     * Slides the channel list in and hides the subscribe layout.
     */
    private fun selectPayChannel() {
        leftIn(layoutChannelList!!, layoutSubscribe!!)
    }

    /**
     * Reverse of selectPayChannel: the subscribe layout comes back and the channel list is hidden.
     */
    private fun backSubscribe() {
        rightIn(layoutChannelList!!, layoutSubscribe!!)
    }

    private fun showLoadingView() {
        layoutLoading?.visibility = View.VISIBLE
        // A clickable overlay takes the taps, so panel controls under it can't be pressed while
        // loading.
        layoutLoading?.isClickable = true
        loadingView?.show(true)
    }

    private fun hideLoadingView() {
        // Hides nothing if the container was not found, even if loadingView exists.
        layoutLoading?.let {
            it.visibility = View.GONE
            loadingView?.show(false)
        }
    }

    /**
     * Pays through h. On success the order is checked with the kept orderId, and the panel always
     * dismisses after the check, with success set from its answer. On failure the panel stays open
     * for another try.
     */
    private fun startPay(h: PayChannel) {
        h.pay(this.activity) { succ, msg ->
            if (succ) {
                PayHelper.checkOrder(activity, orderId) { aBoolean, s ->
                    activity?.runOnUiThread {
                        if (aBoolean) {
                            Toaster.show("订阅成功", Toast.LENGTH_SHORT)
                            success = true
                        } else {
                            Toaster.show("服务端校验失败", Toast.LENGTH_SHORT)
                            success = false
                        }
                        hideLoadingView()
                        dismiss()
                    }
                }

            } else {
                // Dropping the channel makes the next purchase tap request a new order instead of
                // reusing this one.
                this.payment = null
                hideLoadingView()
                // A toast is shown only for the two known channel names.
                if (TextUtils.equals(currentPayChannel, "alipay")) {
                    Toaster.show("支付宝支付失败", Toast.LENGTH_SHORT)
                } else if (TextUtils.equals(currentPayChannel, "weixin")) {
                    Toaster.show("微信支付失败", Toast.LENGTH_SHORT)
                }
            }
        }
    }

    /**
     * Both animations run 300 ms. leftView slides in and becomes visible, while rightView slides
     * out and becomes INVISIBLE, so it keeps its space in the layout.
     */
    private fun leftIn(leftView: View, rightView: View) {
        val rightOut = AnimationUtils.loadAnimation(activity, R.anim.push_left_out)
        rightOut.duration = 300
        val leftIn = AnimationUtils.loadAnimation(activity, R.anim.push_left_in)
        leftIn.duration = 300
        leftView.animation = leftIn
        rightView.animation = rightOut
        leftView.visibility = View.VISIBLE
        rightView.visibility = View.INVISIBLE
    }

    /**
     * Mirror of leftIn with the right-hand animations: rightView is shown and leftView is made
     * INVISIBLE.
     */
    private fun rightIn(leftView: View, rightView: View) {
        val leftIn = AnimationUtils.loadAnimation(activity, R.anim.push_right_in)
        leftIn.duration = 300
        val rightOut = AnimationUtils.loadAnimation(activity, R.anim.push_right_out)
        rightOut.duration = 300
        leftView.animation = rightOut
        rightView.animation = leftIn
        rightView.visibility = View.VISIBLE
        leftView.visibility = View.INVISIBLE
    }

    companion object {

        /**
         * Bundle key for the panel type, written by newInstance and read in initData.
         */
        const val ARG_TYPE = "arg_type"
        // 默认
        const val TYPE_DEFAULT = 4

        /**
         * 化妆
         */
        const val TYPE_MAKE_UP = 1

        /**
         * 水印
         */
        const val TYPE_WATER_MARK = 2

        /**
         * 保存
         */
        const val TYPE_SAVE = 3

        /**
         * 拥挤度
         */
        const val TYPE_MAKE_CROWD = 5


        /**
         * Saved state key checked in onCreate.
         */
        const val KEY_FROM_RESTORE = "fromRestore"

        /** A panel that shows the tip of [type] (one of the TYPE_ values), read in initData. */
        fun newInstance(type: Int): PayPanelFragment {
            val fragment = PayPanelFragment()
            fragment.arguments = Bundle().apply { putInt(ARG_TYPE, type) }
            return fragment
        }

    }
}
