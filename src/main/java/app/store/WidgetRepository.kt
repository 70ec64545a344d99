/*
 * Stores the home-screen widgets' Options as widget_data rows through the content provider, keyed
 * by widget_id. Writes go through toValues and reads through readOptions. Several column names
 * differ from the fields they hold (list_name is title, show_thumbnail is iconType,
 * real_show_thumbnail is showThumbnail, goto_notification is enabled), so the two mappings must
 * change together. widgetsFlow ties a content observer to a callbackFlow and sends the whole table
 * again after each reported change.
 */
package app.store

import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import app.widget.Options
import co.uk.dorvirex.notifyer.common.SimpleContentObserver
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * The stored options of the home-screen widgets, keyed by their app widget id.
 */
class WidgetRepository(context: Context) {
    private val resolver = context.contentResolver

    fun insert(options: Options) {
        resolver.insert(WidgetUri.uri, options.toValues())
    }

    fun update(options: Options) {
        // Matches by widget_id and rewrites every mapped column of that row.
        resolver.update(WidgetUri.uri, options.toValues(), "widget_id = ?", arrayOf(options.appWidgetId.toString()))
    }

    fun delete(options: Options) {
        resolver.delete(WidgetUri.uri, "widget_id = ?", arrayOf(options.appWidgetId.toString()))
    }

    /**
     * Returns null when no row has that id.
     */
    fun findById(appWidgetId: Int): Options? = query("widget_id = ?", arrayOf(appWidgetId.toString())).firstOrNull()

    fun optionsForCategory(categoryId: Int): List<Options> = query("category = ?", arrayOf(categoryId.toString()))

    /**
     * Reads only widget_id, since only the row count is needed. The !! throws if the provider
     * returns no cursor.
     */
    fun count(): Int = resolver.query(WidgetUri.uri, arrayOf("widget_id"), null, null, null)!!.use { it.count }

    private fun query(selection: String?, args: Array<String>?): List<Options> {
        // An empty table gives an empty list; a null cursor throws through the !!.
        return resolver.query(WidgetUri.uri, null, selection, args, null)?.use { cursor ->
            mutableListOf<Options>().apply {
                while (cursor.moveToNext()) add(cursor.readOptions())
            }
        }!!
    }

    // Emits the stored widgets, then again whenever the provider reports a change.
    val widgetsFlow: Flow<List<Options>> = callbackFlow {
        val observer = WidgetObserver(this, this@WidgetRepository)
        // Registered before the first query, so a change between the query and registration still
        // triggers a resend. true also reports changes to URIs below the widget path.
        resolver.registerContentObserver(WidgetUri.uri, true, observer)
        trySend(query(null, null))
        // Keeps the flow open until the collector cancels, then unregisters the observer.
        awaitClose { resolver.unregisterContentObserver(observer) }
    }

    private class WidgetObserver(private val collector: ProducerScope<List<Options>>, private val repository: WidgetRepository) : SimpleContentObserver() {
        override fun onChange() {
            // Each change re-reads the whole table rather than only the changed row.
            collector.trySend(repository.query(null, null))
        }
    }

    private fun Options.toValues() = ContentValues().apply {
        // Booleans are stored by ContentValues as 1 or 0, which readOptions reads back with
        // getInt(...) == 1.
        put("widget_id", appWidgetId)
        put("category", categoryId)
        // A null componentName writes null to both columns, which readOptions turns back into
        // null.
        put("package_name", componentName?.packageName)
        put("activity_name", componentName?.className)
        put("filename", fileName)
        put("app_label", label)
        put("list_name", title)
        put("show_thumbnail", iconType)
        put("icon_info", iconValue)
        // Stored as the enum name. readOptions calls valueOf, which throws on a null or unknown
        // name.
        put("count_behaviour", countBehaviour.name)
        put("real_show_thumbnail", showThumbnail)
        put("goto_notification", enabled)
    }

    private fun Cursor.readOptions(): Options {
        return Options().also {
            it.appWidgetId = getInt(getColumnIndex("widget_id"))
            it.categoryId = getInt(getColumnIndex("category"))
            val packageName = getString(getColumnIndex("package_name"))
            val className = getString(getColumnIndex("activity_name"))
            it.componentName = if (packageName != null && className != null) ComponentName(packageName, className) else null
            it.fileName = getString(getColumnIndex("filename"))
            it.label = getString(getColumnIndex("app_label"))
            it.title = getString(getColumnIndex("list_name"))
            // Null icon columns read back as "", matching the field defaults.
            it.iconType = getString(getColumnIndex("show_thumbnail")) ?: ""
            it.iconValue = getString(getColumnIndex("icon_info")) ?: ""
            it.countBehaviour = Options.CountBehaviour.valueOf(getString(getColumnIndex("count_behaviour")))
            it.showThumbnail = getInt(getColumnIndex("real_show_thumbnail")) == 1
            it.enabled = getInt(getColumnIndex("goto_notification")) == 1
        }
    }
}
