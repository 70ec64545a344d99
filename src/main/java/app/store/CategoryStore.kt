/*
 * Maps Category rows, keyed by category_id, the same way the badge store maps badges.
 * categoriesFlow is different: shareIn with SharingStarted.Lazily and a replay of one means a
 * single observer is registered on the first collection and then serves every collector.
 * Collectors that arrive later receive the latest list at once. firstCategory and get both load
 * the full table and pick from it in memory.
 */
package app.store

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import app.categories.Category
import co.uk.dorvirex.notifyer.MainApplication
import co.uk.dorvirex.notifyer.common.SimpleContentObserver
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.shareIn

class CategoryStore(context: Context) {
    private val resolver = context.contentResolver

    fun insert(category: Category) {
        val uri = resolver.insert(CategoryUri.uri, toValues(category))!!
        // Writes the provider-assigned id back into the category. A null URI throws.
        category.id = ContentUris.parseId(uri).toInt()
    }

    fun delete(category: Category) {
        resolver.delete(CategoryUri.uri, "category_id = ?", arrayOf(category.id.toString()))
    }

    fun update(category: Category) {
        resolver.update(CategoryUri.uri, toValues(category), "category_id = ?", arrayOf(category.id.toString()))
    }

    private fun queryCategories(): List<Category> {
        // Also called from CategoryObserver on each change. A null cursor throws instead of giving
        // an empty list.
        return resolver.query(CategoryUri.uri, null, null, null, null)?.use { cursor ->
            mutableListOf<Category>().apply {
                while (cursor.moveToNext()) add(cursor.readCategory())
            }
        }!!
    }

    // Shared in the application scope, replaying the latest list to new collectors.
    val categoriesFlow: Flow<List<Category>> = callbackFlow {
        val observer = CategoryObserver(this, this@CategoryStore)
        resolver.registerContentObserver(CategoryUri.uri, true, observer)
        trySend(queryCategories())
        awaitClose { resolver.unregisterContentObserver(observer) }
    }.shareIn(MainApplication.applicationScope, SharingStarted.Lazily, 1)

    /**
     * Takes the first row in the provider's default order, since the query passes no sort order.
     * Throws IndexOutOfBoundsException when there are no categories.
     */
    fun firstCategory(): Category = queryCategories()[0]

    /** Null when no category has the id. */
    fun get(id: Int): Category? = queryCategories().firstOrNull { it.id == id }

    private class CategoryObserver(private val collector: ProducerScope<List<Category>>, private val store: CategoryStore) : SimpleContentObserver() {
        override fun onChange() {
            collector.trySend(store.queryCategories())
        }
    }

    /**
     * category_id is left out, so insert gets a provider-assigned id. Boolean fields are put in as
     * Booleans, while readCategory reads them back as ints.
     */
    fun toValues(category: Category): ContentValues = ContentValues().apply {
        put("category_name", category.name)
        put("position", category.position)
        put("theme", category.theme)
        put("hide_icon", category.hideIcon)
        put("hide_label", category.hideLabel)
        put("icon_size", category.iconSize)
        // iconPadding is stored under icon_vertical_position, and readCategory uses the same
        // pairing, so the two must be renamed together.
        put("icon_vertical_position", category.iconPadding)
        put("label_size", category.labelSize)
        put("label_position", category.labelPosition)
        put("label_font", category.labelFont)
        put("badge_id", category.badgeId)
        put("badge_position", category.badgePosition)
        put("hide_on_zero", category.hideOnZero)
        put("shadow", category.shadow)
    }

    private fun Cursor.readCategory(): Category {
        return Category().also { category ->
            category.id = getInt(getColumnIndex("category_id"))
            category.name = getString(getColumnIndex("category_name"))
            category.position = getString(getColumnIndex("position"))
            category.theme = getString(getColumnIndex("theme"))
            // A flag reads as true only when the stored int is exactly 1. A 0 or any other number
            // reads as false.
            category.hideIcon = getInt(getColumnIndex("hide_icon")) == 1
            category.hideLabel = getInt(getColumnIndex("hide_label")) == 1
            category.iconSize = getInt(getColumnIndex("icon_size"))
            category.iconPadding = getInt(getColumnIndex("icon_vertical_position"))
            category.labelSize = getInt(getColumnIndex("label_size"))
            category.labelPosition = getInt(getColumnIndex("label_position"))
            category.labelFont = getString(getColumnIndex("label_font"))
            category.badgeId = getInt(getColumnIndex("badge_id"))
            category.badgePosition = getInt(getColumnIndex("badge_position"))
            category.hideOnZero = getInt(getColumnIndex("hide_on_zero")) == 1
            category.shadow = getInt(getColumnIndex("shadow")) == 1
        }
    }
}
