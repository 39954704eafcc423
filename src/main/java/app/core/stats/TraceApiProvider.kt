/*
 * Creates the LogApi client through ApiClient; TraceLogger uses it as the lazy initializer for
 * traceApi.
 */
package app.core.stats

import app.fusion.api.LogApi
import app.net.ApiClient
object TraceApiProvider : () -> LogApi {

    override fun invoke(): LogApi {
        return ApiClient.create(LogApi::class.java)
    }
}
