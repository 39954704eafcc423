/*
 * Provides a lambda that builds a new DownloadUtil each time it is invoked.
 */
package app.download

import com.tellavo.framework.util.DownloadUtil

internal val DownloadUtilFactory: () -> DownloadUtil = {
    DownloadUtil()
}
