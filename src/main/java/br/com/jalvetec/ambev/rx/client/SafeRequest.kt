package br.com.jalvetec.ambev.rx.client

import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.HttpException

/**
 * Runs the suspend call and turns its result or its exception into a SafeResponse. Cancellation is
 * passed on, so a cancelled coroutine stays cancelled.
 */
suspend fun <T> safeRequest(request: suspend () -> T): SafeResponse<T> {
    return try {
        SafeResponse.Success(request())
    } catch (e: CancellationException) {
        throw e
    } catch (e: IOException) {
        SafeResponse.NetworkError
    } catch (e: HttpException) {
        SafeResponse.GenericError(e.code(), e.response()?.errorBody()?.string() ?: e.message())
    } catch (e: Exception) {
        SafeResponse.GenericError(null, e.toString())
    }
}
