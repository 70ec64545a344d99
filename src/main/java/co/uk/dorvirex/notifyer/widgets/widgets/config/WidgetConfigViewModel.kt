/*
 * Exposes one app widget's settings and a live preview to a configuration screen, and writes edits
 * back. Every read flow comes from one shared stream of the widget's Options, which is found by id
 * in the repository's list. The category, theme component and preview flows join that stream with
 * the category and notification stores. Each setter goes through updateWidget, which takes the
 * latest Options, changes it in place and hands it to the repository.
 */
package co.uk.dorvirex.notifyer.widgets.widgets.config

import android.content.ComponentName
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.categories.Category
import kotlinx.coroutines.flow.Flow
import app.notification.NotificationInfo
import notification.NotificationService
import app.store.CategoryStore
import app.store.NotificationStore
import app.store.WidgetRepository
import app.widget.Options
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

class WidgetConfigViewModel(
    private val widgetRepository: WidgetRepository,
    categoryStore: CategoryStore,
    notificationStore: NotificationStore,
    notificationService: NotificationService,
    widgetId: Int,
) : ViewModel() {

    // Options of the configured widget, replaying the latest one to new collectors
    val widgetState: SharedFlow<Options> = widgetRepository.widgetsFlow
            .map { widgets -> widgets.find { it.appWidgetId == widgetId } }
            .filterNotNull()
            .shareIn(viewModelScope, SharingStarted.Eagerly, 1)

    /**
     * categories.first throws if no category has the widget's categoryId. The match is redone
     * whenever either the widget or the category list emits.
     */
    val category: Flow<Category> = combine(
            widgetState,
            categoryStore.categoriesFlow
    ) { widget, categories -> categories.first { it.id == widget.categoryId } }

    val componentName: Flow<ComponentName> = category
            .map { it.themeComponentName }

    /**
     * distinctUntilChanged stops a repository emission that changed only other fields from
     * re-emitting this value.
     */
    val visible: Flow<Boolean> = widgetState.map { it.showThumbnail }.distinctUntilChanged()

    val title: Flow<String> = widgetState.map { it.title }.distinctUntilChanged()

    val label: Flow<String> = widgetState.map { it.label }.distinctUntilChanged()

    val enabled: Flow<Boolean> = widgetState.map { it.enabled }.distinctUntilChanged()

    /**
     * Rebuilds on any change of widget, category or notifications. notificationService picks this
     * widget's NotificationInfo from the full list.
     */
    val preview: Flow<Preview> = combine(
            widgetState,
            category,
            notificationStore.notificationsFlow
    ) { widget, category, list ->
        Preview(
                widget,
                category,
                notificationService.getNotificationResponse(widget, list)
        )
    }

    private fun applyEnabled(enabled: Boolean, widget: Options) {
        widget.enabled = enabled
    }

    private fun applyThemeOptions(componentNameString: String, iconResourceName: String, widget: Options) {
        widget.iconType = "theme"
        // Packs both parts into one comma-joined string, so component "a/b" and resource "ic" give
        // "a/b,ic".
        widget.iconValue = "$componentNameString,$iconResourceName"
    }

    private fun updateWidget(block: (Options) -> Unit) {
        viewModelScope.launch {
            // first() suspends until a matching widget has been emitted, then returns the replayed
            // instance. The block changes that same object before update saves it.
            val widget = widgetState.first()
            block(widget)
            widgetRepository.update(widget)
        }
    }

    private fun resetThemeFields(widget: Options) {
        // Empty type and value together mark the widget as having no theme icon.
        widget.iconType = ""
        widget.iconValue = ""
    }

    private fun applyVisible(visible: Boolean, widget: Options) {
        widget.showThumbnail = visible
    }

    private fun applyLabel(label: String, widget: Options) {
        widget.label = label
    }

    fun setComponentIcon(componentNameString: String, iconResourceName: String) {
        updateWidget { applyThemeOptions(componentNameString, iconResourceName, it) }
    }

    fun clearTheme() {
        updateWidget { resetThemeFields(it) }
    }

    fun setVisible(visible: Boolean) {
        updateWidget { applyVisible(visible, it) }
    }

    fun setLabel(label: String) {
        updateWidget { applyLabel(label, it) }
    }

    fun setEnabled(enabled: Boolean) {
        updateWidget { applyEnabled(enabled, it) }
    }

    data class Preview(
            val widget: Options,
            val category: Category,
            val notificationInfo: NotificationInfo
    )
}
