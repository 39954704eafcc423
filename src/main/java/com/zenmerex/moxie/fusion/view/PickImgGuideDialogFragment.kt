/*
 * Shows a guide sheet that cannot be cancelled, with two sample images, a title, optional body
 * text and a confirm button. The companion show puts a PickImgGuideConfig into the arguments and
 * displays the sheet. initViews unpacks that config into the views. onAttach takes a
 * PickImgGuideListener from the parent fragment or the host activity, and leaves listener null
 * instead of failing when neither matches.
 */
package com.zenmerex.moxie.fusion.view

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isGone
import androidx.fragment.app.FragmentManager

import app.fusion.ui.GuideDialogDismissClickListener

import com.tellavo.framework.util.UIUtil
import com.tellavo.framework.view.RoundBottomSheetDialogFrag
import com.zenmerex.moxie.R.id
import com.zenmerex.pep.R

class PickImgGuideDialogFragment : RoundBottomSheetDialogFrag() {
    interface PickImgGuideListener {
        fun onConfirm()
    }

    var listener: PickImgGuideListener? = null
    override fun getLayoutResId(): Int {
        return R.layout.fragment_gallery_guid
    }

    /**
     * The sheet takes 88% of the screen height, e.g. 1760 px on a 2000 px screen, while the peek
     * height below is the full 2000 px.
     */
    override fun getDialogHeight(): Int {
        return (UIUtil.getScreenHeight() * 0.88f).toInt()
    }

    override fun getSheetPeekHeight(): Int {
        return UIUtil.getScreenHeight()
    }

    override fun initViews() {
        val tvOK = rootView.findViewById<TextView>(R.id.tvOK)
        tvOK.setOnClickListener(GuideDialogDismissClickListener(this))
        // Without arguments or a config, the layout's images and texts stay as inflated.
        arguments?.apply {
            val displayParam = getParcelable<PickImgGuideConfig>(KEY_CONFIG)
            displayParam?.also {
                this@PickImgGuideDialogFragment.view?.findViewById<ImageView>(R.id.ivFirstSample)!!
                    .setImageResource(it.imgRes1)
                this@PickImgGuideDialogFragment.view?.findViewById<ImageView>(R.id.ivSecondSample)!!
                    .setImageResource(it.imgRes2)
                this@PickImgGuideDialogFragment.view?.findViewById<TextView>(R.id.tvTitle)
                    ?.text = it.title
                this@PickImgGuideDialogFragment.view?.findViewById<TextView>(R.id.tvContent)?.text =
                    it.content
                // Body text is hidden when it is null or blank.
                this@PickImgGuideDialogFragment.view?.findViewById<TextView>(R.id.tvContent)?.isGone =
                    it.content.isNullOrBlank()

                // The label is replaced whenever it is not null or empty, so a whitespace-only
                // label still replaces the default, unlike the blank check on the body.
                if (!it.buttonText.isNullOrEmpty()) {
                    tvOK.text = it.buttonText
                }
            }
        }
        // Back presses and outside taps cannot dismiss the sheet; the OK button's listener is the
        // only handler wired here.
        isCancelable = false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentFragment?.let {
            if (it is PickImgGuideDialogFragment.PickImgGuideListener) {
                listener = it
            }
        } ?: let {
            if (context is PickImgGuideDialogFragment.PickImgGuideListener) {
                listener = context
            }
        }
    }

    companion object {
        private const val KEY_CONFIG = "display_res_config"

        fun show(fragmentManager: FragmentManager, displayConfig: PickImgGuideConfig) {
            val fragment = PickImgGuideDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable(KEY_CONFIG, displayConfig)
            fragment.arguments = bundle
            // The fixed tag lets callers find the shown sheet through the fragment manager.
            fragment.show(fragmentManager, "tag_select_pick_guid")
        }
    }
}
