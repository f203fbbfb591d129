package app.data

/** The outcome of a remote call: status 1 with its data, or status 0 with the error. */
class ApiResult<out T> private constructor(
    val status: Int,
    val data: T?,
    val error: Throwable?
) {
    companion object {
        const val STATUS_SUCCESS = 1
        const val STATUS_ERROR = 0

        fun <T> success(data: T): ApiResult<T> = ApiResult(STATUS_SUCCESS, data, null)

        fun <T> error(error: Throwable): ApiResult<T> = ApiResult(STATUS_ERROR, null, error)

        fun <T> failure(error: Throwable): ApiResult<T> = error(error)
    }
}
