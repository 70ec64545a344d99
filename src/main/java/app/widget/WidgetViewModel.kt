/*
 * Exposes one category's widgets, and every other category as possible move targets, as flows
 * derived from the repository and the category store, and carries out remove and move requests.
 * The categoryId given at construction drives both filters. Removing a widget deletes it from the
 * repository and also pushes a fresh layout to that home-screen widget.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.widget.RemoteViews
import androidx.lifecycle.ViewModel
import app.categories.Category
import app.store.CategoryStore
import app.store.WidgetRepository
import co.uk.dorvirex.notifyer.MainApplication
import co.uk.dorvirex.notifyer.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class WidgetViewModel(
    private val widgetRepository: WidgetRepository,
    categoryStore: CategoryStore,
    categoryId: Int
) : ViewModel() {

    val widgets: Flow<List<Options>> = widgetRepository.widgetsFlow.map { widgets ->
        widgets.filter { it.categoryId == categoryId }
    }
    val categories: Flow<List<Category>> = categoryStore.categoriesFlow.map { categories ->
        categories.filter { it.id != categoryId }
    }
    /**
     * Derived from the filtered list, so it is true when the category has no widgets even if other
     * categories do.
     */
    val isEmpty: Flow<Boolean> = widgets.map { it.isEmpty() }

    fun removeWidget(widget: Options) {
        widgetRepository.delete(widget)
        val widgetManager = AppWidgetManager.getInstance(MainApplication.appContext)
        // A fresh categories_widget layout replaces whatever the home-screen widget with this
        // appWidgetId was showing.
        val remoteViews = RemoteViews(
            MainApplication.appContext.packageName,
            R.layout.categories_widget
        )
        widgetManager.updateAppWidget(widget.appWidgetId, remoteViews)
    }

    fun moveToCategory(widget: Options, categoryId: Int) {
        // Changes the passed object in place before saving it; once saved, the widget no longer
        // matches this view model's category filter.
        widget.categoryId = categoryId
        widgetRepository.update(widget)
    }
}
