/*
 * View callback that dismisses the failure fragment and then finishes its host. The finish happens
 * only when the fragment's context is an Activity; otherwise the cast yields null and nothing is
 * finished.
 */
package app.gallery.ui

import android.app.Activity
import android.view.View
import com.zenmerex.moxie.gallery.view.PickImgFailedFragment

internal class DismissAndFinishAction(
    private val fragment: PickImgFailedFragment,
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        fragment.dismiss();
        (fragment.context as? Activity)?.finish();
    }
}
