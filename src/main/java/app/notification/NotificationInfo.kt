package app.notification

import android.app.PendingIntent
import android.graphics.Bitmap

/**
 * What a widget shows of its app's notifications: their count, the latest one's picture and the
 * intent that opens it.
 */
data class NotificationInfo(val count: Int, val icon: Bitmap?, val intent: PendingIntent?)
