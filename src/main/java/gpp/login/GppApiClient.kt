/*
 * Builds a Retrofit GPPAPIService once per instance, with a scalars converter so response bodies
 * stay plain strings and an HTTP client carrying the given user agent.
 */
package gpp.login

import http.HttpClientFactory
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import tw.com.valvilio.point.app.ServerSettings

class GppApiClient(private val isSTG: Boolean, private val userAgent: String) {
    private val api: GPPAPIService

    init {
        api = buildRetrofit().create(GPPAPIService::class.java)
    }

    private fun buildRetrofit(): Retrofit {
        return Retrofit.Builder()
            .addConverterFactory(ScalarsConverterFactory.create())
            .client(HttpClientFactory.createClientBuilder(isSTG, userAgent).build())
            .baseUrl(ServerSettings.url(
                if (isSTG)
                    "https://test-host.example/"
                else
                    "https://service-host.example/"
            ))
            .build()
    }

    fun getApi(): GPPAPIService {
        return api
    }
}
