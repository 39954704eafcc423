/*
 * Reports the URI's path through UriPathReporter, but only for file URIs.
 */
package app.fusion.ui

import android.net.Uri
import com.tellavo.framework.ext.isFileUri

suspend fun FileUriCheckCoroutine(uri: Uri) {
    val isFile: Boolean = uri.isFileUri()
    if (isFile) UriPathReporter(uri)()
}
