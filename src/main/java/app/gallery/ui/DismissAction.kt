/*
 * View callback that dismisses the given failure fragment and ignores which view was passed in.
 */
package app.gallery.ui

import android.view.View
import com.zenmerex.moxie.gallery.view.PickImgFailedFragment

internal class DismissAction(
    private val fragment: PickImgFailedFragment,
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        fragment.dismiss();
    }
}
