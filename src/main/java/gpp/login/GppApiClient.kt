package gpp.login

import http.HttpClientFactory
import pd.v_2
import sd.k_2

class GppApiClient(private val isSTG: Boolean, private val userAgent: String) {
    private val api: GPPAPIService

    init {
        api = buildRetrofit().b(GPPAPIService::class.java)
    }

    /**
     * The staging flag picks the same host pair that the cookie in GPPLoginService uses.
     */
    private fun buildRetrofit(): v_2 {
        val builder = v_2.b_2()
            .a(k_2.f())
            .f(HttpClientFactory.createClientBuilder(isSTG, userAgent).b())
            .c(
                if (isSTG)
                    "https://test-host.example"
                else
                    "https://service-host.example"
            )

        return builder.d()
    }

    fun getApi(): GPPAPIService {
        return api
    }
}
