/*
 * A dialog fragment that inflates the layout given to its constructor and uses the customDialog
 * theme. It wires the tvTryClothNow view to TryDressGuideClickListener. On attach it takes a
 * TryDressDismissCallback from its parent fragment, or from the host context when there is no
 * parent fragment.
 */
package com.zenmerex.moxie.gallery.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import app.gallery.ui.TryDressDismissCallback
import app.gallery.ui.TryDressGuideClickListener

import com.zenmerex.pep.R

class TryDressGuideFragment : DialogFragment(R.layout.fragment_try_dress_guide) {

    companion object {}

    internal var listener: TryDressDismissCallback? = null

    private var clothNowView: TextView? = null

    override fun getTheme(): Int {
        return com.zenmerex.pep.R.style.customDialog
    }

    /**
     * A parent fragment that does not implement the callback leaves listener null; the host
     * context is checked only when there is no parent fragment.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parentFrag = parentFragment
        if (parentFrag != null) {
            if (parentFrag is TryDressDismissCallback) {
                listener = parentFrag
            }
        } else if (context is TryDressDismissCallback) {
            listener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // super inflates the layout passed to the DialogFragment constructor.
        val view = super.onCreateView(inflater, container, savedInstanceState)

        clothNowView = view?.findViewById(R.id.tvTryClothNow)
        clothNowView?.setOnClickListener(TryDressGuideClickListener(this))

        return view
    }

}
