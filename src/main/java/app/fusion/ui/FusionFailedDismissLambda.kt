/*
 * Dismisses the failure fragment whenever it is called, whatever view it is given, for APIs that
 * take a View-to-Unit function.
 */
package app.fusion.ui

import android.view.View
import com.zenmerex.moxie.fusion.view.FusionFailedFragment

class FusionFailedDismissLambda(
    private val receiverRef: FusionFailedFragment,
) : Function1<View, Unit> {

    override fun invoke(receiver: View) {
        receiverRef.dismiss()
    }
}
