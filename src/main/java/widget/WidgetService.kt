package widget

import android.content.ComponentName
import android.content.Context
import android.net.Uri
import app.store.CategoryStore
import app.store.WidgetRepository
import app.widget.Options

/**
 * Creates a widget's options and changes its icon.
 */
class WidgetService(
    private val context: Context,
    private val widgetRepository: WidgetRepository,
    private val categoryStore: CategoryStore
) {

    /**
     * The options of a widget just added on the home screen: in the default category, showing the
     * given app.
     */
    fun createWidget(appWidgetId: Int, componentName: ComponentName?): Options {
        val options = Options()
        options.appWidgetId = appWidgetId
        options.categoryId = categoryStore.firstCategory().id
        options.componentName = componentName
        if (componentName != null) {
            val pm = context.packageManager
            options.label = pm.getActivityInfo(componentName, 0).loadLabel(pm).toString()
            options.title = options.label
        }
        widgetRepository.insert(options)
        return options
    }

    fun setDefaultIcon(widget: Options) {
        widget.iconType = ""
        widget.iconValue = ""
        widgetRepository.update(widget)
    }

    fun setThemeIcon(widget: Options, themeComponentName: ComponentName, iconResourceName: String) {
        widget.iconType = "theme"
        widget.iconValue = themeComponentName.flattenToString() + "," + iconResourceName
        widgetRepository.update(widget)
    }

    /** Copies the picked image into the app's files and shows it as the icon. */
    fun setGalleryIcon(widget: Options, uri: Uri) {
        val fileName = "widget_" + widget.appWidgetId
        context.contentResolver.openInputStream(uri)!!.use { input ->
            context.openFileOutput(fileName, Context.MODE_PRIVATE).use { input.copyTo(it) }
        }
        widget.iconType = "gallery"
        widget.fileName = fileName
        widgetRepository.update(widget)
    }
}
