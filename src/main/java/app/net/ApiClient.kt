package app.net

import app.api.converter.ApiConverterFactory
import app.net.intercept.MoxieHttpLogger
import app.net.intercept.SignInterceptor
import com.google.gson.Gson
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit services of the app's API server at [HttpConfig.host]. The services answer
 * in the ApiResult envelope (ApiConverterFactory turns a failure code into ApiException) and can
 * return Call or RxJava 2 types.
 */
object ApiClient {

    /** A Retrofit whose client lacks the account handling; built by its first user. */
    @JvmField
    var noKickOffRetrofit: Retrofit? = null

    private var retrofit: Retrofit? = null
    private var retrofitHost: String? = null

    @JvmStatic
    fun <T> create(service: Class<T>): T = retrofit().create(service)

    /** An OkHttp client that logs through MDLog, with [interceptor] (if any) ahead of the logging. */
    @JvmStatic
    fun createClient(interceptor: Interceptor?): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
        if (interceptor != null) {
            builder.addInterceptor(interceptor)
        }
        // The beta builds' package list (UpgradeApi) names its own server; moxie.release.host points it elsewhere.
        val releaseHost = System.getProperty("moxie.release.host")
        if (releaseHost != null) {
            builder.addInterceptor { chain ->
                val request = chain.request()
                val url = request.url()
                if (url.host() != "release.example") chain.proceed(request)
                else chain.proceed(request.newBuilder().url(HttpUrl.get(releaseHost).resolve(url.encodedPath())!!).build())
            }
        }
        builder.addInterceptor(HttpLoggingInterceptor(MoxieHttpLogger()).setLevel(HttpLoggingInterceptor.Level.BASIC))
        return builder.build()
    }

    /** Rebuilt when [HttpConfig.host] has changed since the last services were made. */
    @Synchronized
    private fun retrofit(): Retrofit {
        val host = HttpConfig.host
        val current = retrofit
        if (current != null && host == retrofitHost) {
            return current
        }
        val built = Retrofit.Builder()
            .baseUrl(host)
            .addConverterFactory(ApiConverterFactory(Gson()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(createClient(SignInterceptor))
            .build()
        retrofit = built
        retrofitHost = host
        return built
    }
}
