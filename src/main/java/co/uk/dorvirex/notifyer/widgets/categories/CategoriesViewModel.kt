/*
 * Builds one category's screen state from the store's category flow, passing on only lists that
 * still hold that category, so the mapped flows always find it. Deleting moves each widget option
 * of the category to the store's first category, then removes the category; renaming goes straight
 * to the store.
 */
package co.uk.dorvirex.notifyer.widgets.categories

import androidx.lifecycle.ViewModel
import app.categories.Category
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.launch
import app.store.CategoryStore
import app.store.WidgetRepository
import co.uk.dorvirex.notifyer.MainApplication

internal class CategoriesViewModel(
    private val categoryStore: CategoryStore,
    private val widgetRepository: WidgetRepository,
    private val categoryId: Int
) : ViewModel() {
    // Passes on only those category lists that still contain this category
    private val categories = categoryStore.categoriesFlow.transform<List<Category>, List<Category>> {
        if (it.isNotEmpty() && it.any { it.id == categoryId })
            emit(it)
    }

    /**
     * first throws when nothing matches, but the filter above lets through only lists that contain
     * categoryId.
     */
    internal val selectedCategory = categories.map { it.first { it.id == categoryId } }

    /**
     * hasDefault is true when this category is the store's first one; distinctUntilChanged drops
     * repeats, such as a rename that changes neither flag.
     */
    internal val defaultAndMultipleCategories = categories.map {
        DefaultAndMultipleCategories(
            categoryId == categoryStore.firstCategory().id,
            it.size > 1
        )
    }.distinctUntilChanged()

    /**
     * Runs in the application's scope: the screen finishes right after asking, which clears this
     * view model and would cancel the move and the delete.
     */
    fun updateWidgetCategories() {
        MainApplication.applicationScope.launch {
            val defaultCategoryId = categoryStore.firstCategory().id
            val category = selectedCategory.first()
            // Widget options are moved before the delete, so none is left pointing at the removed
            // category.
            widgetRepository.optionsForCategory(category.id).forEach {
                it.categoryId = defaultCategoryId
                widgetRepository.update(it)
            }
            categoryStore.delete(selectedCategory.first())
        }
    }

    fun updateCategory(category: Category) = categoryStore.update(category)

    data class DefaultAndMultipleCategories(val hasDefault: Boolean, val hasMultiple: Boolean)
}
