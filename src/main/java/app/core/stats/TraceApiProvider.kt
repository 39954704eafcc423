package app.core.stats

import app.fusion.api.TraceApi
import com.galravan.radar.core.api.a_2

object TraceApiProvider : () -> TraceApi {

    override fun invoke(): TraceApi {
        // Called only through the lazy delegate, so the API instance is made once.
        return a_2.a(TraceApi::class.java)
    }
}
