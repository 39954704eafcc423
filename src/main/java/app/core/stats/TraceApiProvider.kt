package app.core.stats

import app.fusion.api.TraceApi
import app.net.ApiClient
object TraceApiProvider : () -> TraceApi {

    override fun invoke(): TraceApi {
        // Called only through the lazy delegate, so the API instance is made once.
        return ApiClient.create(TraceApi::class.java)
    }
}
