/*
 * Keeps the badge being edited for one category in a state flow, loading it on creation from the
 * category's badgeId. Each edit launches a coroutine that copies the current badge, changes one
 * field and publishes the copy. Field flows derived from that state emit only when their own field
 * changes. Edits stay in memory until saveBadge writes the current value to the badge store.
 * changeBadge and saveAndRemoveBadge repoint the category's badgeId and then reload the current
 * badge.
 */
package app.badge

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.categories.Category
import app.store.BadgeStore
import app.store.CategoryStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class BadgeViewModel(
    private val badgeStore: BadgeStore,
    private val categoryStore: CategoryStore,
    private val categoryId: Int,
) : ViewModel() {
    // File badges are left out of the visible list
    val visibleBadges: Flow<List<Badge>> =
        badgeStore.badgesFlow.map { it.filter { b -> b.type != Badge.TYPE_FILE } }

    /**
     * Holds a default badge until the init coroutine replaces it, so early collectors may see the
     * default first.
     */
    private val mutableBadgeFlow = MutableStateFlow(Badge.createDefault())
    val badgeFlow: StateFlow<Badge> get() = mutableBadgeFlow

    /**
     * Each field flow emits only when its own field changes, not on every badge update.
     */
    val sizeFlow: Flow<Int> = mutableBadgeFlow.map { it.size }.distinctUntilChanged()
    val colorBackgroundFlow: Flow<Int> = mutableBadgeFlow.map { it.colorBackground }.distinctUntilChanged()
    val colorStrokeFlow: Flow<Int> = mutableBadgeFlow.map { it.colorStroke }.distinctUntilChanged()
    val colorTextFlow: Flow<Int> = mutableBadgeFlow.map { it.colorText }.distinctUntilChanged()
    val cornerRadiusFlow: Flow<Int> = mutableBadgeFlow.map { it.cornerRadius }.distinctUntilChanged()
    val strokeSizeFlow: Flow<Int> = mutableBadgeFlow.map { it.strokeSize }.distinctUntilChanged()
    val typeFlow: Flow<Int> = mutableBadgeFlow.map { it.type }.distinctUntilChanged()
    /**
     * Counts visible badges only, so file badges never make this true; saveAndRemoveBadge relies
     * on another visible badge existing.
     */
    val hasMultipleBadgesFlow: Flow<Boolean> = visibleBadges.map { it.size > 1 }.distinctUntilChanged()

    init {
        viewModelScope.launch {
            mutableBadgeFlow.value = findCurrentBadge()
        }
    }

    private fun setSize(value: Int, currentBadge: Badge) {
        currentBadge.size = value
    }

    private fun setColorText(value: Int, currentBadge: Badge) {
        currentBadge.colorText = value
    }

    private fun setColorBackground(value: Int, currentBadge: Badge) {
        currentBadge.colorBackground = value
    }

    private fun setCornerRadius(value: Int, currentBadge: Badge) {
        currentBadge.cornerRadius = value
    }

    private fun setStrokeSize(value: Int, currentBadge: Badge) {
        currentBadge.strokeSize = value
    }

    private fun setColorStroke(value: Int, currentBadge: Badge) {
        currentBadge.colorStroke = value
    }

    /**
     * A new copy is published rather than the mutated current instance. StateFlow skips a value
     * equal to the one it holds, so reassigning the same object would not emit. The id is set from
     * the original so the copy still matches the stored badge.
     */
    private fun updateBadge(action: (Badge) -> Unit) {
        viewModelScope.launch {
            // On a StateFlow, first() returns the current value at once without waiting.
            val currentBadge = mutableBadgeFlow.first()
            val copy = Badge.copy(currentBadge).apply {
                this.id = currentBadge.id
            }
            action(copy)
            mutableBadgeFlow.value = copy
        }
    }

    fun setSize(value: Int) = updateBadge { setSize(value, it) }

    fun setColorText(value: Int) = updateBadge { setColorText(value, it) }

    fun setCornerRadius(value: Int) = updateBadge { setCornerRadius(value, it) }

    fun setStrokeSize(value: Int) = updateBadge { setStrokeSize(value, it) }

    fun setColorStroke(value: Int) = updateBadge { setColorStroke(value, it) }

    fun setColorBackground(value: Int) = updateBadge { setColorBackground(value, it) }

    fun saveCustomBadge(name: String) {
        val currentBadge = mutableBadgeFlow.value
        // Only a current custom badge is reused as the template; any other type starts from a
        // default badge.
        val newBadge = if (currentBadge.type != Badge.TYPE_CUSTOM) Badge.createDefault() else Badge.copy(currentBadge)

        newBadge.name = name
        // Only stores the new badge; the badge being edited and the category's badgeId stay as
        // they were.
        badgeStore.insert(newBadge)
    }

    fun saveFileBadge(name: String) {
        // Always built with createText, whatever the current badge is.
        val newBadge = Badge.createText()
        newBadge.name = name

        badgeStore.insert(newBadge)
    }

    fun saveAndRemoveBadge() {
        viewModelScope.launch {
            val category = findCategory()
            val currentBadge = mutableBadgeFlow.first()

            val badges = visibleBadges.first()
            // Throws NoSuchElementException when no visible badge other than the current one
            // exists.
            val badge = badges.first { it.id != currentBadge.id }

            // The category is repointed before the delete, so the reload at the end finds the
            // newly assigned badge.
            category.badgeId = badge.id
            categoryStore.update(category)

            badgeStore.delete(currentBadge)

            mutableBadgeFlow.value = findCurrentBadge()
        }
    }

    fun saveBadge() {
        // Edits made through the setters reach storage only here.
        badgeStore.update(mutableBadgeFlow.value)
    }

    fun changeBadge(badge: Badge) {
        viewModelScope.launch {
            val category = findCategory()

            category.badgeId = badge.id
            categoryStore.update(category)

            mutableBadgeFlow.value = findCurrentBadge()
        }
    }

    /**
     * single() throws if no category, or more than one, has this id.
     */
    private suspend fun findCategory(): Category {
        return categoryStore.categoriesFlow
            .first()
            .single { it.id == categoryId }
    }

    /**
     * For example, if the category's badgeId is 5 and exactly one stored badge has id 5, that
     * badge is returned. With no match, or with duplicate matches, the lookup falls back to custom
     * badges.
     */
    suspend fun findCurrentBadge(): Badge {
        val categoryBadgeId = findCategory().badgeId

        val matchingBadges = badgeStore.badgesFlow
            .first()
            .filter { it.id == categoryBadgeId }

        if (matchingBadges.size == 1) {
            return matchingBadges.first()
        }

        // Fall back to the only custom badge, or create a default one
        val fallbackBadge = badgeStore.badgesFlow
            .first()
            .singleOrNull { badge -> badge.type == Badge.TYPE_CUSTOM }

        // Zero or several custom badges both give null here, so either case inserts a fresh
        // default badge and returns it.
        if (fallbackBadge == null) {
            // The category's badgeId is not changed here, so a later lookup may fall back again.
            val createdBadge = Badge.createDefault()
            badgeStore.insert(createdBadge)
            return createdBadge
        }

        return fallbackBadge
    }
}
