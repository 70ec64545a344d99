package app.util.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException

internal abstract class MainHandler {
    companion object {
        @Volatile
        private var choreographer: Choreographer? = null

        /**
         * Null when handler creation throws, because runCatching swallows the reflection failure.
         */
        val mainHandler: HandlerDispatcher? = runCatching {
            HandlerContext(createHandler(Looper.getMainLooper(), true))
        }.getOrNull()

        /**
         * Creates a Handler for the given looper.
         *
         * @param looper The looper for this handler.
         * @param async  If true, the handler posts asynchronous messages; if the hidden async
         * constructor is missing, a plain Handler is returned instead.
         * @return The new Handler instance.
         */
        @Throws(
            IllegalAccessException::class,
            InstantiationException::class,
            NoSuchMethodException::class,
            InvocationTargetException::class
        )
        /**
         * Async handlers post messages that are not held back by synchronization barriers. API 28
         * and up use Handler.createAsync. Older versions try the hidden (Looper, Callback,
         * boolean) constructor, and fall back to an ordinary Handler when it is absent.
         */
        fun createHandler(looper: Looper, async: Boolean): Handler {
            if (async) {
                if (Build.VERSION.SDK_INT >= 28) return Handler::class.java
                    .getDeclaredMethod("createAsync", Looper::class.java)
                    .invoke(null, looper) as Handler
                val asyncHandler: Constructor<Handler> = try {
                    Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType
                    )
                } catch (e: NoSuchMethodException) {
                    return Handler(looper)
                }
                // Null callback, and true sets the async flag.
                return asyncHandler.newInstance(looper, null, true)
            }
            return Handler(looper)
        }
    }
}
