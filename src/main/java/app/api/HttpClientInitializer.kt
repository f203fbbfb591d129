package app.api

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.gson.gson

/** Builds the Ktor client of the API helper: OkHttp engine, Gson JSON, timeouts, errors for non-2xx answers. */
class HttpClientInitializer : () -> HttpClient {

    override fun invoke(): HttpClient = HttpClient(OkHttp) {
        expectSuccess = true
        install(ContentNegotiation) {
            gson()
        }
        install(HttpTimeout)
    }
}
