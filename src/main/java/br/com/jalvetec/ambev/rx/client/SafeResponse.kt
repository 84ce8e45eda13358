package br.com.jalvetec.ambev.rx.client

/**
 * Outcome of one request made through safeRequest.
 */
sealed class SafeResponse<out T> {

    data class Success<out T>(val value: T) : SafeResponse<T>()

    sealed class Failure : SafeResponse<Nothing>()

    /**
     * The server could not be reached or the connection broke (IOException).
     */
    object NetworkError : Failure()

    /**
     * Any other failure. erro holds the HTTP status code when the server answered with one, and
     * erroCause the error body or the exception text.
     */
    data class GenericError(val erro: Int? = null, val erroCause: String? = null) : Failure()
}
