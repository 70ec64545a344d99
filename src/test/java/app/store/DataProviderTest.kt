/*
 * Checks the data stores against a real database in each new test application. The checks cover
 * the seeding of a fresh database and insert, update and delete on categories, widgets and badges,
 * with their flows re-emitting. They also cover setting the active notifications through a
 * content-resolver call, refusing an unknown URI, and upgrading a hand-built version-2 database.
 */
package app.store

import android.app.Application
import android.app.Notification
import android.content.ComponentName
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.os.Process
import android.service.notification.StatusBarNotification
import org.robolectric.RuntimeEnvironment
import app.badge.Badge
import app.categories.Category
import app.categories.CategoryDefaults
import app.widget.Options
import app.widget.WidgetInfo
import co.uk.dorvirex.notifyer.AppTest
import co.uk.dorvirex.notifyer.MainApplication
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataProviderTest : AppTest() {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * The collector runs on the application scope, which AppTest cancels after the test. idle lets
     * it take the flow's first value before the list is returned, and later values land in the
     * same list each time the test idles.
     */
    private fun <T> collect(flow: kotlinx.coroutines.flow.Flow<T>): List<T> {
        val seen = mutableListOf<T>()
        MainApplication.applicationScope.launch { flow.collect { seen.add(it) } }
        idle()
        return seen
    }

    @Test
    fun freshDatabaseIsSeeded() {
        // A fresh database holds one category, "Default" with badge 1, badges 1 to 3, and one
        // config row.
        val category = CategoryStore(context).firstCategory()
        assertEquals("Default", category.name)
        assertEquals(1, category.badgeId)
        assertEquals(listOf(1, 2, 3), BadgeStore(context).getAllBadges().map { it.id })
        val config = WidgetDatabase.getInstance(context).query("config", null, null, null, null)
        assertEquals(1, config.count)
    }

    @Test
    fun categoryRoundTripNotifiesTheFlow() {
        val store = CategoryStore(context)
        // Earlier emissions stay in the list, so each check reads seen.last() after an idle.
        val seen = collect(store.categoriesFlow)
        val category = CategoryDefaults(context).getCategory("Work")
        store.insert(category)
        idle()
        // The seeded category is listed before the new one.
        assertEquals(listOf("Default", "Work"), seen.last().map { it.name })
        category.shadow = true
        store.update(category)
        idle()
        assertTrue(seen.last().single { it.id == category.id }.shadow)
        store.delete(category)
        idle()
        // After the delete, only the seeded category is left.
        assertEquals(1, seen.last().size)
    }

    @Test
    fun widgetRoundTripNotifiesTheFlow() {
        val repository = WidgetRepository(context)
        val seen = collect(repository.widgetsFlow)
        val options = Options().apply {
            appWidgetId = 7
            categoryId = 1
            componentName = ComponentName("com.example.mail", "com.example.mail.Main")
            label = "Mail"
        }
        repository.insert(options)
        idle()
        assertEquals(listOf(7), seen.last().map { it.appWidgetId })
        options.categoryId = 2
        options.showThumbnail = true
        repository.update(options)
        // findById reads straight from the database, so no idle is needed after the update.
        val read = repository.findById(7)!!
        assertEquals(2, read.categoryId)
        assertTrue(read.showThumbnail)
        assertEquals(options.componentName, read.componentName)
        // The widget now belongs to category 2, and optionsForCategory finds it there.
        assertEquals(listOf(7), repository.optionsForCategory(2).map { it.appWidgetId })
        repository.delete(read)
        idle()
        assertEquals(0, repository.count())
        // Deleting empties both the row count and the flow's list.
        assertTrue(seen.last().isEmpty())
    }

    @Test
    fun badgeRoundTrip() {
        val store = BadgeStore(context)
        val seen = collect(store.badgesFlow)
        val badge = Badge.createDefault().apply { name = "Mine" }
        store.insert(badge)
        idle()
        // Three seeded badges plus the new one.
        assertEquals(4, seen.last().size)
        badge.cornerRadius = 3
        store.update(badge)
        assertEquals(3, store.getBadge(badge.id)!!.cornerRadius)
        store.delete(badge)
        // getBadge reads directly and gives null once the row is gone.
        assertNull(store.getBadge(badge.id))
    }

    @Test
    fun activeNotificationsAreSetAndRead() {
        val store = NotificationStore(context)
        val seen = collect(store.notificationsFlow)
        // A get before any set gives no list: the store starts empty.
        assertEquals(listOf(emptyList<StatusBarNotification>()), seen)
        // A notification with a blank Notification; only its package name is checked.
        val sbn = StatusBarNotification("com.example.mail", "com.example.mail", 1, null, 0, 0, 0,
            Notification(), Process.myUserHandle(), 0)
        // The "set" call takes the list under "sbns", and the flow then emits it.
        context.contentResolver.call(SbnUri.uri, "set", null,
            Bundle().apply { putParcelableArrayList("sbns", arrayListOf(sbn)) })
        idle()
        assertEquals(listOf("com.example.mail"), seen.last().map { it.packageName })
    }

    @Test(expected = IllegalArgumentException::class)
    fun unknownUriIsRefused() {
        // Neither the authority nor the path matches the provider, so the query must throw
        // IllegalArgumentException.
        context.contentResolver.query(android.net.Uri.parse("content://com.example.badges.dataprovider/other"), null, null, null, null)
    }

    @Test
    fun databaseOfVersion2IsUpgraded() {
        // The old database is written by hand under the name "data" before any store opens it, so
        // the next open runs the upgrade.
        val file = context.getDatabasePath("data")
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("create table widget_data (widget_id integer primary key, activity_name text, package_name text, filename text, app_label text, notification_count integer DEFAULT -1, alternate_app text)")
            db.execSQL("insert into widget_data (widget_id, activity_name, package_name, app_label) values (5, 'com.example.mail.Main', 'com.example.mail', 'Mail')")
            db.version = 2
        }
        // The old row keeps its id 5 and its label and gets CountBehaviour NotificationReceiver.
        val widget = WidgetRepository(context).findById(5)!!
        assertEquals(Options.CountBehaviour.NotificationReceiver, widget.countBehaviour)
        assertEquals("Mail", widget.label)
        // The upgrade also adds the seeded badges, the single Default category and one config row.
        assertEquals(listOf(1, 2, 3), BadgeStore(context).getAllBadges().map { it.id })
        val category = collect(CategoryStore(context).categoriesFlow).last().single()
        assertEquals("Default", category.name)
        // The migrated widget is placed in that Default category.
        assertEquals(category.id, widget.categoryId)
        // The title shown is the old app_label.
        assertEquals("Mail", WidgetInfo(context, widget).title)
        val config = WidgetDatabase.getInstance(context).query("config", null, null, null, null)
        assertEquals(1, config.count)
    }
}
