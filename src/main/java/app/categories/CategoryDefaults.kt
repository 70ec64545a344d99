/*
 * Builds a new category with fixed starting values. Fields not set here keep Java's zero, false or
 * null, and context is not read.
 */
package app.categories

import android.content.Context

/**
 * Builds new categories with the column defaults of widget_categories_table.
 */
class CategoryDefaults(private val context: Context) {

    fun getCategory(name: String): Category = Category().apply {
        this.name = name
        position = "center"
        theme = ""
        iconSize = 20
        iconPadding = 0
        labelSize = 12
        labelPosition = 6
        labelFont = "condensed"
        badgeId = 1
        badgePosition = 10
    }
}
