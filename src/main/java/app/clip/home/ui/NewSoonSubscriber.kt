/*
 * Handles a successful notification switch request sent from the header's subscribe button by
 * showing a toast and removing the header row from the list.
 */
package app.clip.home.ui

import app.api.ApiResult
import com.tellavo.framework.mvp.BaseSubscriber
import com.talvetra.framework.cement.SimpleCementAdapter
import com.zenmerex.moxie.home.view.ClipNewSoonActivity
import com.zenmerex.pep.R

class NewSoonSubscriber(
    private val activity: ClipNewSoonActivity,
    private val adapter: SimpleCementAdapter
) : BaseSubscriber<ApiResult<*>>() {

    override fun onSuccess(data: ApiResult<*>) {
        activity.showToast(activity.getString(R.string.new_clothes_enable_notification_toast))
        // The header is removed only if the adapter still holds it, so a repeated success only
        // shows the toast again.
        if (adapter.headers.contains(ClipNewSoonActivity.getHeaderItemModelOf(activity))) {
            adapter.removeHeader(ClipNewSoonActivity.getHeaderItemModelOf(activity))
        }
    }
}
