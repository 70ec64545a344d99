/*
 * Streams the active status-bar notifications. They are fetched with ContentResolver.call using
 * method get on SbnUri.uri and read from the sbns list in the returned Bundle. A content observer
 * on that URI fetches them again on each change notification.
 */
package app.store

import android.content.Context
import android.service.notification.StatusBarNotification
import android.util.Log
import co.uk.dorvirex.notifyer.common.SimpleContentObserver
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.onEach

class NotificationStore(context: Context) {
    private val resolver = context.contentResolver

    /**
     * Each read builds a new cold flow, so every collector adds its own observer.
     */
    val notificationsFlow: Flow<List<StatusBarNotification>>
        get() = callbackFlow {
            val observer = NotificationObserver(this, this@NotificationStore)
            resolver.registerContentObserver(SbnUri.uri, true, observer)

            // Falls back to an empty list, so every collector gets a first value even when the
            // call returns nothing.
            trySend(queryActiveNotifications() ?: emptyList())

            awaitClose { resolver.unregisterContentObserver(observer) }
        }.onEach {
            Log.d(NotificationStore::class.simpleName, "sbns updated")
        }

    private fun queryActiveNotifications(): List<StatusBarNotification>? {
        return resolver
            .call(SbnUri.uri, "get", null, null)
            ?.getParcelableArrayList<StatusBarNotification>("sbns")
    }

    private class NotificationObserver(
        private val collector: ProducerScope<List<StatusBarNotification>>,
        private val store: NotificationStore
    ) : SimpleContentObserver() {
        override fun onChange() {
            // Unlike the first send, a null result sends nothing here, so collectors keep the
            // previous list.
            store.queryActiveNotifications()?.let {
                collector.trySend(it)
            }
        }
    }
}
