/*
 * Tests the path from posted notifications to the home-screen widget. A shadow AppWidgetManager
 * hosts the widget and WidgetRepository holds its options. NotifyerNotificationListener supplies
 * the notifications that the widget counts. Each test registers a widget with addWidget, grants
 * listener access if it needs it, posts notifications through post, and then reads the drawn views
 * back through manager.getViewFor. Without grantAccess, a widget in NotificationService mode shows
 * "!" instead of a count.
 */
package co.uk.dorvirex.notifyer

import android.app.Notification
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Process
import android.provider.Settings
import android.service.notification.StatusBarNotification
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.categories.Category
import app.store.CategoryStore
import app.store.WidgetRepository
import app.widget.Options
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetPipelineTest : AppTest() {
    private val context = RuntimeEnvironment.getApplication()
    private val widgets = WidgetRepository(context)
    private val manager = shadowOf(AppWidgetManager.getInstance(context))

    /**
     * Writes the secure setting that names the enabled listeners, with the listener's flattened
     * component as its only entry.
     */
    private fun grantAccess() {
        Settings.Secure.putString(context.contentResolver, "enabled_notification_listeners",
            ComponentName(context, NotifyerNotificationListener::class.java).flattenToString())
    }

    /**
     * createWidget allocates an id bound to the provider and layout, and the options row ties that
     * id to category 1 and the mail component, so only "com.example.mail" notifications count
     * toward it.
     */
    private fun addWidget(behaviour: Options.CountBehaviour = Options.CountBehaviour.NotificationReceiver): Int {
        val id = manager.createWidget(NotifyerWidgetProvider::class.java, R.layout.categories_widget)
        widgets.insert(Options().apply {
            appWidgetId = id
            categoryId = 1
            componentName = ComponentName("com.example.mail", "com.example.mail.Main")
            label = "Mail"
            countBehaviour = behaviour
        })
        return id
    }

    /**
     * Uses the package as both package and op package, no tag, an empty Notification, the current
     * user and the id as the post time.
     */
    private fun sbn(pkg: String, id: Int) = StatusBarNotification(pkg, pkg, id, null, 0, 0, 0,
        Notification(), Process.myUserHandle(), id.toLong())

    /**
     * Notifications are added to the shadow before onListenerConnected so the connect handler sees
     * them, and idle flushes the widget update that follows; called with no arguments it publishes
     * an empty list.
     */
    private fun post(vararg sbns: StatusBarNotification) {
        val listener = Robolectric.setupService(NotifyerNotificationListener::class.java)
        sbns.forEach { shadowOf(listener).addActiveNotification(it) }
        listener.onListenerConnected()
        idle()
    }

    /**
     * Null when the drawn layout has no badge view, as when nothing is counted.
     */
    private fun badgeText(id: Int): String? =
        manager.getViewFor(id).findViewById<TextView>(R.id.widget_badge_text)?.text?.toString()

    @Test
    fun widgetShowsLabelAndCountsOnlyItsAppsNotifications() {
        grantAccess()
        val id = addWidget()
        // Three notifications are posted, but only two belong to the widget's app, so the badge
        // reads "2".
        post(sbn("com.example.mail", 1), sbn("com.example.mail", 2), sbn("com.example.chat", 3))
        val view = manager.getViewFor(id)
        assertEquals("Mail", view.findViewById<TextView>(R.id.widget_label).text.toString())
        assertEquals("2", badgeText(id))
    }

    @Test
    fun hideOnZeroBlanksAnEmptyWidget() {
        val store = CategoryStore(context)
        val category: Category = store.firstCategory()
        category.hideOnZero = true
        store.update(category)
        val id = addWidget()
        post()
        // With zero notifications the widget is drawn without its icon view.
        assertNull(manager.getViewFor(id).findViewById<ImageView>(R.id.widget_app_icon))
    }

    @Test
    fun missingAccessShowsTheWarningBadgeAndOpensTheApp() {
        val id = addWidget(Options.CountBehaviour.NotificationService)
        post(sbn("com.example.mail", 1))
        assertEquals("!", badgeText(id))
        manager.getViewFor(id).findViewById<View>(R.id.widget_root).performClick()
        val started = shadowOf(context).nextStartedActivity
        // Without access, the tap opens this app's main screen instead of the target app.
        assertEquals(MainActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun tapOpensTheTargetApp() {
        grantAccess()
        val id = addWidget()
        post(sbn("com.example.mail", 1))
        manager.getViewFor(id).findViewById<View>(R.id.widget_root).performClick()
        val started = shadowOf(context).nextStartedActivity
        assertEquals(ComponentName("com.example.mail", "com.example.mail.Main"), started.component)
    }

    @Test
    fun removingAWidgetDeletesItsOptions() {
        val id = addWidget()
        // Calls the provider's callback directly, with no delete broadcast.
        NotifyerWidgetProvider().onDeleted(context, intArrayOf(id))
        assertNull(widgets.findById(id))
    }

    @Test
    fun calendarAlarmRedrawsTheWidgets() {
        grantAccess()
        val id = addWidget()
        post()
        assertNull(badgeText(id))
        // Stored without a change notification: only a redraw shows it.
        app.store.WidgetDatabase.getInstance(context).update("widget_data",
            android.content.ContentValues().apply { put("app_label", "Post") }, "widget_id = ?", arrayOf(id.toString()))
        // The broadcast is limited to this app's package, and idle lets its receiver run and
        // redraw.
        context.sendBroadcast(Intent("co.uk.dorvirex.notifyer.loadcalendarwidget").setPackage(context.packageName))
        idle()
        assertEquals("Post", manager.getViewFor(id).findViewById<TextView>(R.id.widget_label).text.toString())
    }

    @Test
    fun listenerPublishesAnEmptyListWhenDisconnected() {
        grantAccess()
        val id = addWidget()
        post(sbn("com.example.mail", 1))
        assertNotNull(badgeText(id))
        // Disconnecting a fresh listener instance publishes an empty list, which removes the badge
        // from the widget drawn earlier.
        val listener = Robolectric.setupService(NotifyerNotificationListener::class.java)
        listener.onListenerDisconnected()
        idle()
        assertNull(badgeText(id))
    }
}
