/*
 * Closes the role item detail panel in RolePreviewActivity by hiding both its layout and its
 * pointer triangle.
 */
package app.cardpreview.callback

import android.view.View
import android.widget.FrameLayout
import com.tellavo.framework.ext.MClickListener
import com.growingio.android.sdk.autoburry.VdsAgent
import com.zenmerex.moxie.R.id
import com.zenmerex.moxie.home.cardpreview.view.RolePreviewActivity
import com.mm.mmutil.task.MomoMainThreadExecutor

class RoleDetailCloseListener(val activity: RolePreviewActivity) : MClickListener() {

    override fun onSingleClick(view: View) {
        // Main-thread tasks queued under this tag are cancelled first, so none of them runs after
        // the panel has been hidden here.
        MomoMainThreadExecutor.cancelAllRunnables("showRoleItemDetailTag")
        val detailLayout = activity.findViewById<FrameLayout>(id.roleItemDetailLayout)
        detailLayout.setVisibility(View.GONE)
        // Each setVisibility is paired with the VdsAgent call, which reports the same visibility
        // change to the analytics SDK.
        VdsAgent.onSetViewVisibility(detailLayout, View.GONE)
        val detailTriangle = activity.findViewById<View>(id.roleItemDetailTriangle)
        detailTriangle.setVisibility(View.GONE)
        VdsAgent.onSetViewVisibility(detailTriangle, View.GONE)
    }


}
