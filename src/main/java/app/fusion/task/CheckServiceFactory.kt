/*
 * Builds a ClipApi through ApiClient on every invocation, for use wherever a () -> ClipApi
 * supplier is expected.
 */
package app.fusion.task

import app.clip2.ClipApi
import app.net.ApiClient
internal object CheckServiceFactory : () -> ClipApi {
    override fun invoke(): ClipApi = ApiClient.create(ClipApi::class.java)
}
