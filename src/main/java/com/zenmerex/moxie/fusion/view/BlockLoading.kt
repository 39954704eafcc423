/*
 * Non-cancelable loading dialog that plays a frame animation built from the block_loading drawable
 * array. Both show overloads and dismiss first flush pending fragment transactions and then check
 * isAdded, so repeated calls on the same instance are ignored instead of adding or removing it
 * twice. They also return early when the manager is destroyed or has saved state. The
 * transaction-based show throws, so callers must use the FragmentManager overloads. Dismissal
 * clears the image background and releases the animation before the fragment is removed.
 */
package com.zenmerex.moxie.fusion.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.tellavo.framework.ext.getDrawableArray
import com.tellavo.framework.util.FrameAnimation
import com.growingio.android.sdk.autoburry.VdsAgent
import com.zenmerex.pep.R

class BlockLoading: DialogFragment() {

    private var imageView: ImageView?= null
    private var animation: FrameAnimation? = null

    override fun dismiss() {
        // Dismissing after state is saved would throw, so in that case the dialog stays up;
        // dismissAllowingStateLoss skips this check.
        if (fragmentManager?.isDestroyed == true || fragmentManager?.isStateSaved == true) return
        // Runs a queued show first, so a dismiss right after show sees isAdded as true and does
        // not return early.
        fragmentManager?.executePendingTransactions()
        if (!isAdded) return
        view?.findViewById<ImageView>(R.id.imageview)?.background = null
        animation?.release()
        super.dismiss()
    }

    override fun dismissAllowingStateLoss() {
        fragmentManager?.executePendingTransactions()
        if (!isAdded) return
        view?.findViewById<ImageView>(R.id.imageview)?.background = null
        animation?.release()
        super.dismissAllowingStateLoss()
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        // Blocks the transaction overload, which would bypass the destroyed, saved-state and
        // isAdded checks.
        throw UnsupportedOperationException()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_block_loading, container, false)
    }

    override fun getTheme(): Int {
        return R.style.loadingDialog;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set on the fragment, so back presses cannot close the dialog; only dismiss calls do.
        setCancelable(false)
        imageView = view.findViewById<ImageView>(R.id.imageview)

        var framesRes = resources.getDrawableArray(R.array.block_loading)
        animation = FrameAnimation(imageView,framesRes, 33, true)
        animation?.reset()
        animation?.play(0)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (manager.isDestroyed || manager.isStateSaved) {
            return
        }

        // Runs earlier commits so that a show that was queued but not yet run makes isAdded true,
        // and this second call then returns.
        manager.executePendingTransactions()
        if (this.isAdded) {
            return
        }

        super.show(manager, tag)
        VdsAgent.showDialogFragment(this, manager, tag)
    }

    /**
     * Takes the same guarded path as show(manager, tag) and commits through super.show.
     */
    override fun showNow(manager: FragmentManager, tag: String?) {
        if (manager.isDestroyed || manager.isStateSaved) {
            return
        }
        manager.executePendingTransactions()
        if (this.isAdded) {
            return
        }
        super.show(manager, tag)
        VdsAgent.showDialogFragment(this, manager, tag)
    }

}
