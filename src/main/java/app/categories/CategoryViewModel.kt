/*
 * Passes the store's category flow through unchanged. New categories start from CategoryDefaults,
 * and the list refreshes only through that flow.
 */
package app.categories

import androidx.lifecycle.ViewModel
import app.store.CategoryStore
import kotlinx.coroutines.flow.Flow

/**
 * The main screen's category list: one tab per category.
 */
class CategoryViewModel(
    private val categoryStore: CategoryStore,
    private val categoryDefaults: CategoryDefaults
) : ViewModel() {

    val categories: Flow<List<Category>> = categoryStore.categoriesFlow

    fun addCategory(name: String) = categoryStore.insert(categoryDefaults.getCategory(name))
}
