package config

import android.app.Application
import android.content.ComponentName
import androidx.lifecycle.AndroidViewModel
import app.store.WidgetRepository
import app.widget.Options
import widget.WidgetService

/**
 * The configure step of a widget added on the home screen: it gets stored options unless it has
 * them already.
 */
class ConfigViewModel(
    application: Application,
    private val widgetService: WidgetService,
    private val widgetRepository: WidgetRepository
) : AndroidViewModel(application) {

    fun loadOrCreate(appWidgetId: Int, componentName: ComponentName?): Options =
        widgetRepository.findById(appWidgetId) ?: widgetService.createWidget(appWidgetId, componentName)
}
