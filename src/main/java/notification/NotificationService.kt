package notification

import android.app.Notification
import android.content.Context
import android.service.notification.StatusBarNotification
import app.image.BitmapService
import app.notification.NotificationInfo
import app.widget.Options
import permissions.PermissionService

/**
 * Counts a widget's notifications among the active ones.
 */
class NotificationService(
    private val context: Context,
    private val permissionService: PermissionService,
    private val bitmapService: BitmapService
) {

    /**
     * Only the notifications of the widget's package count; a group's summary is not counted
     * beside its members.
     */
    fun getNotificationResponse(widget: Options, sbns: List<StatusBarNotification>): NotificationInfo {
        val packageName = widget.componentName?.packageName
        val own = sbns.filter {
            it.packageName == packageName && it.notification.flags and Notification.FLAG_GROUP_SUMMARY == 0
        }
        val latest = own.maxByOrNull { it.postTime } ?: return NotificationInfo(0, null, null)
        val icon = latest.notification.getLargeIcon()?.loadDrawable(context)?.let { bitmapService.process(it) }
        return NotificationInfo(own.size, icon, latest.notification.contentIntent)
    }
}
