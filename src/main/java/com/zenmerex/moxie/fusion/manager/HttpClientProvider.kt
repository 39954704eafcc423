/*
 * Builds an OkHttpClient from ApiClient's client with a 60-second read timeout and a 15-second
 * connect timeout.
 */
package com.zenmerex.moxie.fusion.manager

import app.net.ApiClient
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

internal object HttpClientProvider : () -> OkHttpClient {
  override fun invoke(): OkHttpClient {
    return ApiClient.createClient(null).newBuilder()
        .readTimeout(60L, TimeUnit.SECONDS)
        .connectTimeout(15L, TimeUnit.SECONDS)
        .build().apply {
          // Raises this client's dispatcher limit to ten concurrent requests per host.
          dispatcher().maxRequestsPerHost = 10
        }
  }
}
