package app.data

/** Outcome of a data-manager call: [STATUS_SUCCESS] with [data], or [STATUS_ERROR] with [error]. */
class ApiResult<out T> private constructor(
    val status: Int,
    val data: T?,
    val error: Throwable?,
) {
    companion object {
        const val STATUS_ERROR = 0
        const val STATUS_SUCCESS = 1

        fun <T> success(data: T): ApiResult<T> = ApiResult(STATUS_SUCCESS, data, null)

        fun <T> error(error: Throwable): ApiResult<T> = ApiResult(STATUS_ERROR, null, error)

        /** The same outcome as [error]; some calls name it failure. */
        fun <T> failure(error: Throwable): ApiResult<T> = error(error)
    }
}
