/*
 * Creates a new MoxieLoading dialog for the local makeup activity on every invocation.
 */
package app.gallery.ui

import com.zenmerex.moxie.gallery.view.LocalMakeupActivity
import com.zenmerex.moxie.widget.MoxieLoading

internal class LoadingDialogFactory(
    private val activity: LocalMakeupActivity,
) : Function0<MoxieLoading> {
    override fun invoke(): MoxieLoading = MoxieLoading(activity)
}
