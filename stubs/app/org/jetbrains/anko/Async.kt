// Stand-in for Anko (org.jetbrains.anko, commons), written for this project.
// doAsync runs a block on a background executor; uiThread / activityUiThread post back to the
// main looper while the receiver is still alive.
package org.jetbrains.anko

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** What a doAsync block runs in: a weak reference to the object doAsync was called on. */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private object AnkoExecutor {
    val executor: ExecutorService = Executors.newCachedThreadPool { r ->
        Thread(r, "anko-async").apply { isDaemon = true }
    }
    val principal: Handler by lazy { Handler(Looper.getMainLooper()) }
}

/**
 * Runs [task] on a background thread. An exception thrown by it goes to [exceptionHandler], or is
 * logged when there is none.
 */
fun <T> T.doAsync(
    exceptionHandler: ((Throwable) -> Unit)? = null,
    task: AnkoAsyncContext<T>.() -> Unit
): Future<Unit> {
    val contexto = AnkoAsyncContext(WeakReference(this))
    return AnkoExecutor.executor.submit<Unit> {
        try {
            contexto.task()
        } catch (e: Throwable) {
            if (exceptionHandler != null) exceptionHandler(e) else Log.e("doAsync", "background task failed", e)
        }
    }
}

/**
 * Runs [f] with the receiver on the main thread (at once when already there). Returns false, and
 * does nothing, when the receiver has been garbage collected.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val alvo = weakRef.get() ?: return false
    if (Looper.myLooper() == Looper.getMainLooper()) {
        f(alvo)
    } else {
        AnkoExecutor.principal.post { f(alvo) }
    }
    return true
}

/** Like uiThread, but does nothing when the activity is gone or finishing. */
fun <T : Activity> AnkoAsyncContext<T>.activityUiThread(f: (T) -> Unit): Boolean {
    val activity = weakRef.get() ?: return false
    if (activity.isFinishing) return false
    activity.runOnUiThread { f(activity) }
    return true
}
