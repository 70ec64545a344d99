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
    private val badgeRepository: BadgeStore,
    private val categoryRepository: CategoryStore,
    private val categoryId: Int,
) : ViewModel() {
    // Badges of kind 20 are left out of the visible list
    val visibleBadges: Flow<List<Badge>> =
        badgeRepository.badgesFlow.map { it.filter { b -> b.type != 20 } }

    private val mutableBadgeFlow = MutableStateFlow(Badge.createDefault())
    val badgeFlow: StateFlow<Badge> get() = mutableBadgeFlow

    /**
     * Each count flow emits only when its own field changes, not on every badge update.
     */
    val primaryCountFlow: Flow<Int> = mutableBadgeFlow.map { it.size }.distinctUntilChanged()
    val secondaryCountFlow: Flow<Int> = mutableBadgeFlow.map { it.colorBackground }.distinctUntilChanged()
    val tertiaryCountFlow: Flow<Int> = mutableBadgeFlow.map { it.colorStroke }.distinctUntilChanged()
    val typeCountFlow: Flow<Int> = mutableBadgeFlow.map { it.colorText }.distinctUntilChanged()
    val statusCountFlow: Flow<Int> = mutableBadgeFlow.map { it.cornerRadius }.distinctUntilChanged()
    val extraCountFlow: Flow<Int> = mutableBadgeFlow.map { it.strokeSize }.distinctUntilChanged()
    val kindFlow: Flow<Int> = mutableBadgeFlow.map { it.type }.distinctUntilChanged()
    val hasMultipleBadgesFlow: Flow<Boolean> = visibleBadges.map { it.size > 1 }.distinctUntilChanged()

    /**
     * Until this lookup finishes, badgeFlow holds a default badge.
     */
    init {
        viewModelScope.launch {
            mutableBadgeFlow.value = findCurrentBadge()
        }
    }

    private fun setPrimaryCount(count: Int, currentBadge: Badge) {
        currentBadge.size = count
    }

    private fun setTypeCount(count: Int, currentBadge: Badge) {
        currentBadge.colorText = count
    }

    private fun setSecondaryCount(count: Int, currentBadge: Badge) {
        currentBadge.colorBackground = count
    }

    private fun setStatusCount(count: Int, currentBadge: Badge) {
        currentBadge.cornerRadius = count
    }

    private fun setExtraCount(count: Int, currentBadge: Badge) {
        currentBadge.strokeSize = count
    }

    private fun setTertiaryCount(count: Int, currentBadge: Badge) {
        currentBadge.colorStroke = count
    }

    private fun setBadgeCount(action: (Badge) -> Unit) {
        viewModelScope.launch {
            val currentBadge = mutableBadgeFlow.first()
            // A new instance is published because StateFlow skips values equal to the current one,
            // so an in-place change would not emit. The id is carried over so the copy stays the
            // same badge.
            val copy = Badge.copy(currentBadge).apply {
                this.id = currentBadge.id
            }
            action(copy)
            mutableBadgeFlow.value = copy
        }
    }

    fun setPrimaryCount(count: Int) = setBadgeCount { setPrimaryCount(count, it) }

    fun setTypeCount(count: Int) = setBadgeCount { setTypeCount(count, it) }

    fun setStatusCount(count: Int) = setBadgeCount { setStatusCount(count, it) }

    fun setExtraCount(count: Int) = setBadgeCount { setExtraCount(count, it) }

    fun setTertiaryCount(count: Int) = setBadgeCount { setTertiaryCount(count, it) }

    fun setSecondaryCount(count: Int) = setBadgeCount { setSecondaryCount(count, it) }

    fun saveTextBadge(name: String) {
        val currentBadge = mutableBadgeFlow.value
        // Only a current badge of kind 10 is reused as the template; any other kind starts from a
        // default badge.
        val newBadge = if (currentBadge.type != 10) Badge.createDefault() else Badge.copy(currentBadge)

        newBadge.name = name
        badgeRepository.insert(newBadge)
    }

    fun newRandomCardText(text: String) {
        val newBadge = Badge.createText()
        newBadge.name = text

        badgeRepository.insert(newBadge)
    }

    fun saveAndRemoveBadge() {
        viewModelScope.launch {
            val category = findCategoryBadge()
            val currentBadge = mutableBadgeFlow.first()

            val badges = visibleBadges.first()
            // Throws NoSuchElementException when no visible badge other than the current one
            // exists.
            val badge = badges.first { it.id != currentBadge.id }

            // The category is repointed to the surviving badge before the current one is deleted.
            category.badgeId = badge.id
            categoryRepository.update(category)

            badgeRepository.delete(currentBadge)

            mutableBadgeFlow.value = findCurrentBadge()
        }
    }

    fun removeBadge() {
        badgeRepository.update(mutableBadgeFlow.value)
    }

    fun changeBadge(badge: Badge) {
        viewModelScope.launch {
            val category = findCategoryBadge()

            category.badgeId = badge.id
            categoryRepository.update(category)

            mutableBadgeFlow.value = findCurrentBadge()
        }
    }

    private suspend fun findCategoryBadge(): Category {
        // single throws if no category, or more than one, has categoryId.
        return categoryRepository.categoriesFlow
            .first()
            .single { it.id == categoryId }
    }

    /**
     * Besides reading, this may insert a default badge into the store.
     */
    suspend fun findCurrentBadge(): Badge {
        val categoryBadgeId = findCategoryBadge().badgeId

        val matchingBadges = badgeRepository.badgesFlow
            .first()
            .filter { it.id == categoryBadgeId }

        // Falls back when the category's badgeId matches no badge, or matches more than one.
        if (matchingBadges.size == 1) {
            return matchingBadges.first()
        }

        // Fall back to the only badge of kind 10, or create a default one
        val fallbackBadge = badgeRepository.badgesFlow
            .first()
            .singleOrNull { badge -> badge.type == 10 }

        // Zero or several badges of kind 10 both give null here, so either case inserts a fresh
        // default badge and returns it.
        if (fallbackBadge == null) {
            val createdBadge = Badge.createDefault()
            badgeRepository.insert(createdBadge)
            return createdBadge
        }

        return fallbackBadge
    }
}
