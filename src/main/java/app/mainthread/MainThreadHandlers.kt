/*
 * Builds one Handler-backed dispatcher for the main looper and offers a helper that creates
 * asynchronous Handlers on each Android version.
 */
package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

@Suppress("DEPRECATION")
object MainThreadHandlers {

    /**
     * Any failure while creating the dispatcher, including a reflection error, leaves instance
     * null instead of failing class initialization.
     */
    val instance: MainThreadDispatcherBase? = runCatching {
        app.mainthread.HandlerDispatcher(createHandler(Looper.getMainLooper(), true))
    }.getOrNull()

    @Volatile
    private var choreographer: Choreographer? = null

    fun createHandler(looper: Looper, async: Boolean): Handler {
        // A synchronous handler was asked for, or the API level is below 16, so a plain Handler is
        // returned.
        if (!async || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return Handler(looper)
        }
        // On API 28 and up, the static Handler.createAsync is called by reflection, so null is the
        // receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        }
        // On API 16 to 27, the (Looper, Callback, Boolean) constructor is used with async true; if
        // it is absent, a plain Handler is built instead.
        return try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            ).newInstance(looper, null, true)
        } catch (ignored: NoSuchMethodException) {
            Handler(looper)
        }
    }
}
