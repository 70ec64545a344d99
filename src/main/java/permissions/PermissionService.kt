package permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import app.store.SbnUri
import co.uk.dorvirex.notifyer.common.SimpleContentObserver
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Notification-listener access: whether the user has granted it, and the settings screen that
 * grants it.
 */
class PermissionService(private val context: Context) {

    companion object {
        /**
         * What reading a picked gallery image asks for. API 33 and later never grant
         * READ_EXTERNAL_STORAGE; there the picker's result carries its own read grant, so
         * nothing is asked.
         */
        @JvmStatic
        fun galleryPermissions(): Array<String> =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) emptyArray()
            else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    fun hasNotificationListenerPermission(): Boolean =
        NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.packageName)

    fun requestNotificationListenerPermission(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
    }

    /**
     * Read again whenever the listener publishes, which it does on connect and on disconnect.
     */
    val notificationPermissionGranted: Flow<Boolean> = callbackFlow {
        val observer = object : SimpleContentObserver() {
            override fun onChange() {
                trySend(hasNotificationListenerPermission())
            }
        }
        context.contentResolver.registerContentObserver(SbnUri.uri, true, observer)
        trySend(hasNotificationListenerPermission())
        awaitClose { context.contentResolver.unregisterContentObserver(observer) }
    }.distinctUntilChanged()
}
