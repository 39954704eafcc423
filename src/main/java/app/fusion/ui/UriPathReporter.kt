/*
 * Adds the URI's path as a recent source with the value 1; a URI without a path is ignored.
 */
package app.fusion.ui

import android.net.Uri
import app.editor.template.FusionSourceRepository

internal class UriPathReporter(
    private val uri: Uri
) : () -> Unit {
    override fun invoke() {
        uri.path?.let {
            FusionSourceRepository.instance.addRecentSource(1, it)
        }
    }
}
