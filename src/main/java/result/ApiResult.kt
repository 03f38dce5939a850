package result

/**
 * Sealed, so a when over its two subclasses needs no else; the error's Nothing type lets it stand
 * for any ApiResult<T>.
 */
sealed class ApiResult<out T>

class ApiResultSuccess<out T>(val data: T) : ApiResult<T>()

class ApiResultError(val error: Exception) : ApiResult<Nothing>()
