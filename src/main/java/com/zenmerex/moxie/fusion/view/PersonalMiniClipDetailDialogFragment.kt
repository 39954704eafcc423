/*
 * Shows a clip's status text, cover image and delete and close actions in a rounded bottom sheet,
 * reading every value from the fragment arguments stored under the companion keys. onAttach binds
 * listener to the parent fragment when there is one, or else to the host activity, and throws if
 * that one does not implement ItemSelectionListener. initViews then builds the status line and
 * wires the cover and click handlers only when a clip id is present. All three show overloads
 * throw, so the sheet has to be added some other way.
 */
package com.zenmerex.moxie.fusion.view

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import app.glide.ImageLoader
import app.fusion.ui.DeleteClipClickListener
import app.fusion.ui.ItemSelectionListener
import app.fusion.ui.PersonalClipDismissListener

import com.tellavo.framework.view.RoundBottomSheetDialogFrag
import com.zenmerex.pep.R

class PersonalMiniClipDetailDialogFragment : RoundBottomSheetDialogFrag() {
    var clipId: String? = null
    /**
     * Starts at TYPE_USER_VIDEO, but initViews overwrites it with getInt, which yields 0 when the
     * argument is missing.
     */
    var clipType: Int = TYPE_USER_VIDEO
    var displayUrl: String? = null
    var isLocalType: Boolean = false
    private var deleteView: TextView? = null
    private var closeView: ImageView? = null
    private var targetView: ImageView? = null
    var listener: ItemSelectionListener? = null
    override fun getLayoutResId(): Int {
        return R.layout.fragment_local_clip_info_dialog
    }

    override fun initViews() {
        deleteView = rootView.findViewById<TextView>(R.id.tvDelete)
        closeView = rootView.findViewById<ImageView>(R.id.ivClose)
        targetView = rootView.findViewById<ImageView>(R.id.ivTarget)  //模型封面
        arguments?.run {
            clipId = this.getString(ARG_CLIP_ID)
            clipType = this.getInt(ARG_CLIP_TYPE)
            displayUrl = this.getString(ARG_CLIP_DISPLAY)
            isLocalType = this.getBoolean(ARG_IS_LOCAL_TYPE)
            // A missing status reads as 0, which equals STATUS_LOCAL, so the localized
            // local-resource text is shown.
            val status = this.getInt(ARG_CLIP_STATUS, 0)
            val statusDesc = this.getString(ARG_STATUS_DESC) ?: ""
            val rejectReason = this.getString(ARG_REJECT_REASON) ?: ""
            val tvStatus = rootView.findViewById<TextView>(R.id.tvStatus)
            var desc = if (status == STATUS_LOCAL) {
                getString(R.string.home_clip_cell_local_res_desc)
            } else {
                statusDesc
            }
            // Refused clips append the reject reason unless it equals the text already chosen;
            // e.g. desc "Rejected" with reason "Blurry" gives "Rejected Blurry", while an empty
            // reason leaves "Rejected" after trim.
            desc = if (status == STATUS_REFUSED && rejectReason != desc) {
                "$desc $rejectReason".trim()
            } else {
                desc.trim()
            }
            // A result that is empty or only whitespace hides the status view.
            tvStatus.isVisible = desc.isNotBlank()
            // Delete is disabled only while the status is STATUS_PROCESSING; every other status,
            // unknown ones included, enables it.
            deleteView?.isEnabled = status != STATUS_PROCESSING
            tvStatus.text = desc
            // A refused status uses the warning colour; all other statuses use the primary text
            // colour.
            tvStatus.setTextColor(ContextCompat.getColor(context!!, if (status == STATUS_REFUSED) R.color.warning else R.color.text_color_primary))
        }
        // Without a clip id the cover and both click handlers are skipped, though the status line
        // above is still filled.
        clipId ?: return
        displayUrl?.let { url ->
            targetView?.also {
                ImageLoader(url).into(it)
            }
        }
        deleteView?.setOnClickListener(DeleteClipClickListener(this))
        closeView?.setOnClickListener(PersonalClipDismissListener(this))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener comes from the parent fragment if there is one, otherwise from the host activity
        parentFragment?.let {
            if (it is ItemSelectionListener) {
                listener = it
            } else {
                throw RuntimeException("parent fragment must impl LocalClipInfoTransaction")
            }
        }?.also {
            return
        }
        // Reached only when there is no parent fragment, so the activity is never consulted while
        // a parent is present.
        if (context is ItemSelectionListener) {
            listener = context
        } else {
            throw RuntimeException("host activity must impl LocalClipInfoTransaction")
        }
    }

    // Showing this dialog through the show methods is not supported
    override fun show(manager: FragmentManager, tag: String?) {
        throw UnsupportedOperationException()
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        throw UnsupportedOperationException()
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        throw UnsupportedOperationException()
    }

    companion object {
        private const val ARG_CLIP_ID = "arg_clip_id"
        private const val ARG_CLIP_TYPE = "arg_clip_type"
        private const val ARG_CLIP_DISPLAY = "arg_display_url"
        private const val ARG_IS_LOCAL_TYPE = "arg_local_type"
        private const val ARG_CLIP_STATUS = "arg_clip_status"
        private const val ARG_STATUS_DESC = "arg_clip_status_des"
        private const val ARG_REJECT_REASON = "arg_clip_reject_reason"

        private const val TYPE_USER_VIDEO = 1

        /**
         * These status codes are compared against ARG_CLIP_STATUS; any other value simply shows
         * the passed description.
         */
        private const val STATUS_LOCAL = 0
        private const val STATUS_REFUSED = 2
        private const val STATUS_PROCESSING = 3
    }
}
