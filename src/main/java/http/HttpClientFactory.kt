package http

import okhttp3.OkHttpClient

object HttpClientFactory {
    /** A client that sends the app's user agent with every request. */
    fun createClientBuilder(isSTG: Boolean, userAgent: String): OkHttpClient.Builder =
        OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build())
        }
}
