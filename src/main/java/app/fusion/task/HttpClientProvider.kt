/*
 * Derives a client from ApiClient's base client with a 60-second read timeout, a 15-second connect
 * timeout and at most 10 concurrent requests per host.
 */
package app.fusion.task

import app.net.ApiClient
import okhttp3.EventListener
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object HttpClientProvider : () -> OkHttpClient {
    override fun invoke(): OkHttpClient {
        return ApiClient.createClient(null).newBuilder().readTimeout(60, TimeUnit.SECONDS).
        connectTimeout(15, TimeUnit.SECONDS).build().apply {
            this.dispatcher().maxRequestsPerHost = 10
        }
    }
}
