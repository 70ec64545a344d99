package app.widget

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * A row of a category's widget list: the widget's title and its app's icon.
 */
class WidgetInfo(context: Context?, val widget: Options) {
    val id: Long = widget.appWidgetId.toLong()
    val title: String? = widget.title?.ifEmpty { null } ?: widget.label
    val icon: Drawable? = widget.componentName?.let {
        try {
            context?.packageManager?.getActivityIcon(it)
        } catch (e: Exception) {
            null
        }
    }
}
