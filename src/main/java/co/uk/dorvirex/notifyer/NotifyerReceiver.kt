package co.uk.dorvirex.notifyer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.store.WidgetUri

/**
 * Receives the daily alarm of the calendar icons and has every widget redrawn.
 */
class NotifyerReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "co.uk.dorvirex.notifyer.loadcalendarwidget") {
            // The widget list re-emits, and WidgetUpdater draws each widget again.
            context.contentResolver.notifyChange(WidgetUri.uri, null)
        }
    }
}
