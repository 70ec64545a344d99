/*
 * Maps Badge objects to and from rows behind BadgeUri.uri using the app's ContentResolver. Writes
 * turn a badge into ContentValues with toValues, and reads turn each cursor row back into a Badge
 * with readBadge, so both sides must use the same column names. badgesFlow re-reads the whole
 * table each time the provider signals a change, so collectors always get a full list, never a
 * diff.
 */
package app.store

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.util.Log
import app.badge.Badge
import co.uk.dorvirex.notifyer.common.SimpleContentObserver
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.onEach

class BadgeStore(context: Context) {
    private val resolver = context.contentResolver


    fun insert(badge: Badge) {
        // The provider returns the new row's URI, and its trailing number becomes badge.id, so the
        // same object can then be passed to update or delete. A null URI throws here.
        val uri = resolver.insert(BadgeUri.uri, badge.toValues())!!
        badge.id = ContentUris.parseId(uri).toInt()
    }

    fun delete(badge: Badge) {
        // Matches on the id column, so the badge needs an id set by insert or by readBadge.
        resolver.delete(BadgeUri.uri, "id = ?", arrayOf(badge.id.toString()))
    }

    fun update(badge: Badge) {
        resolver.update(BadgeUri.uri, badge.toValues(), "id = ?", arrayOf(badge.id.toString()))
    }

    fun getBadge(badgeId: Int): Badge? {
        // The cursor is closed by use, and the result is null when no row has that id. A null
        // cursor throws.
        return resolver.query(BadgeUri.uri, null, "id = ?", arrayOf(badgeId.toString()), null)!!.use { cursor ->
            if (cursor.moveToFirst()) cursor.readBadge() else null
        }
    }

    fun getAllBadges(): List<Badge> {
        return resolver.query(BadgeUri.uri, null, null, null, null)?.use { cursor ->
            mutableListOf<Badge>().apply {
                // moveToNext starts before the first row, so an empty table gives an empty list.
                while (cursor.moveToNext()) add(cursor.readBadge())
            }
        }!!
    }

    // Emits the current badges, then again whenever the provider reports a change.
    val badgesFlow: Flow<List<Badge>> = callbackFlow {
        // The observer is registered before the first read, so a change that lands in between
        // still causes another send. Because this is a cold flow, each collector runs this block
        // and registers its own observer.
        val observer = BadgeObserver(this, this@BadgeStore)
        resolver.registerContentObserver(BadgeUri.uri, true, observer)
        trySend(getAllBadges())
        // Suspends until the collector cancels, then unregisters the observer.
        awaitClose { resolver.unregisterContentObserver(observer) }
    }.onEach { Log.d(BadgeStore::class.simpleName, "badges changed") }

    private class BadgeObserver(private val collector: ProducerScope<List<Badge>>, private val store: BadgeStore) : SimpleContentObserver() {
        override fun onChange() {
            collector.trySend(store.getAllBadges())
        }
    }

    /**
     * id is left out, so the provider assigns it on insert and update does not write to it.
     */
    private fun Badge.toValues() = ContentValues().apply {
        put("name", name)
        put("size", size)
        put("color_background", colorBackground)
        put("color_stroke", colorStroke)
        put("color_text", colorText)
        put("corner_radius", cornerRadius)
        put("stroke_size", strokeSize)
        put("type", type)
    }

    private fun Cursor.readBadge(): Badge {
        return Badge().also {
            it.id = getInt(getColumnIndex("id"))
            it.name = getString(getColumnIndex("name"))
            it.size = getInt(getColumnIndex("size"))
            it.colorBackground = getInt(getColumnIndex("color_background"))
            it.colorStroke = getInt(getColumnIndex("color_stroke"))
            it.colorText = getInt(getColumnIndex("color_text"))
            it.cornerRadius = getInt(getColumnIndex("corner_radius"))
            it.strokeSize = getInt(getColumnIndex("stroke_size"))
            it.type = getInt(getColumnIndex("type"))
        }
    }
}
