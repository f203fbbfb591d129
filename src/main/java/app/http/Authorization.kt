package app.http

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders

/** Sets the Authorization header of a request. */
fun HttpRequestBuilder.applyAuthorization(value: String) {
    header(HttpHeaders.Authorization, value)
}
