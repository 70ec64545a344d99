/*
 * Shows and edits one category's display settings on a preference screen, loading the category
 * through CategoriesViewModel and saving it back when the screen pauses. onCreatePreferences
 * inflates the XML, onViewCreated binds the lateinit preference fields, and a collector on
 * selectedCategory fills them and keeps the latest category. onPause copies every bound value back
 * into that kept category and hands it to updateCategory. A second collector hides the delete
 * button or removes the options section, depending on whether a default category exists and
 * whether there are several. Deleting goes through a confirmation dialog whose result comes back
 * in onConfirmed.
 */
package co.uk.dorvirex.notifyer.widgets.categories

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.preference.CheckBoxPreference
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import app.categories.Category
import app.styleable.collectWithLifecycle
import categories.SeekBarPreferenceDialog
import co.uk.dorvirex.notifyer.R
import co.uk.dorvirex.notifyer.themes.ThemePreference
import dialogs.ConfirmationDialog
import iconpack.ThemePreferenceDialog
import intents.AppIntents
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

open class CategorySettingsFragment() : PreferenceFragmentCompat(), ConfirmationDialog.Listener {
    /**
     * Set only by the selectedCategory collector, so it stays null until the first emission, and
     * onPause does nothing before then.
     */
    private var selectedCategory: Category? = null
    /**
     * The delegate is lazy, so loadCategoryArgs runs on first access and needs the fragment to be
     * attached to its activity.
     */
    private val categoryViewModel: CategoriesViewModel by viewModel(
        parameters = ::loadCategoryArgs
    )
    private val appIntents: AppIntents by inject()

    /**
     * These fields are assigned in onViewCreated, before either collector starts. Reading one
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var iconSizePreference: SeekBarPreference
    private lateinit var iconPositionPreference: SeekBarPreference
    private lateinit var shadowPreference: CheckBoxPreference
    private lateinit var labelSizePreference: SeekBarPreference
    private lateinit var labelPositionPreference: SeekBarPreference
    private lateinit var labelFontPreference: ListPreference
    private lateinit var hideLabelPreference: CheckBoxPreference
    private lateinit var renameCategoryPreference: EditTextPreference
    private lateinit var themePreference: ListPreference
    private lateinit var hideIconPreference: CheckBoxPreference
    private lateinit var positionPreference: ListPreference
    private lateinit var hideOnZeroPreference: CheckBoxPreference
    private lateinit var badgePositionPreference: SeekBarPreference

    private val tag = "billingfragment"

    // Writes the edited settings back to the category.
    override fun onPause() {
        super.onPause()
        // The last observed category is written back, so what this screen does not edit (id,
        // badge, index, color) is kept; nothing is saved before it has been shown.
        val category = selectedCategory ?: return
        category.position = positionPreference.value
        category.theme = themePreference.value

        category.badgePosition = badgePositionPreference.getProgress()
        category.iconSize = iconSizePreference.getProgress()
        // The icon position slider maps to iconPadding, matching the read in the collector. The
        // two mappings must stay in step, or values drift between sessions.
        category.iconPadding = iconPositionPreference.getProgress()
        category.shadow = shadowPreference.isChecked
        category.hideIcon = hideIconPreference.isChecked

        category.labelSize = labelSizePreference.getProgress()
        category.labelPosition = labelPositionPreference.getProgress()
        category.labelFont = labelFontPreference.value
        category.hideLabel = hideLabelPreference.isChecked
        category.hideOnZero = hideOnZeroPreference.isChecked

        // The rename field's current text is the name, so an unsaved edit is kept.
        category.name = renameCategoryPreference.text
        categoryViewModel.updateCategory(category)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both handlers return true to mark the click as handled. The helper throws if a key is
        // not in the inflated XML.
        findPreference(R.string.key_category_button_set_billing).setOnPreferenceClickListener(::onCategoryPreferenceClick)
        findPreference(R.string.key_category_button_delete).setOnPreferenceClickListener(::onDeleteClick)

        // Each cast throws ClassCastException if the XML declares a different preference type for
        // the key.
        positionPreference = findPreference(R.string.key_category_list_location) as ListPreference
        themePreference = findPreference(R.string.key_category_list_theme) as ListPreference

        hideOnZeroPreference = findPreference(R.string.key_category_hide_on_zero) as CheckBoxPreference
        badgePositionPreference = findPreference(R.string.key_category_badge_position) as SeekBarPreference

        iconSizePreference = findPreference(R.string.key_category_icon_size) as SeekBarPreference
        iconPositionPreference = findPreference(R.string.key_category_icon_position) as SeekBarPreference
        shadowPreference = findPreference(R.string.key_category_icon_shadow) as CheckBoxPreference
        hideIconPreference = findPreference(R.string.key_category_hide_icon) as CheckBoxPreference

        labelSizePreference = findPreference(R.string.key_category_label_size) as SeekBarPreference
        labelPositionPreference = findPreference(R.string.key_category_label_position) as SeekBarPreference
        labelFontPreference = findPreference(R.string.key_category_label_font) as ListPreference
        hideLabelPreference = findPreference(R.string.key_category_hide_label) as CheckBoxPreference
        renameCategoryPreference = findPreference(R.string.key_list_widget_category_name) as EditTextPreference
        renameCategoryPreference.setOnPreferenceChangeListener(::onRenameChanged)
        // The observer fills every preference from the category and keeps it for onPause to
        // write back.
        categoryViewModel.selectedCategory.collectWithLifecycle(viewLifecycleOwner) { category ->
            selectedCategory = category
            positionPreference.value = category.position
            themePreference.value = category.theme
            hideOnZeroPreference.isChecked = category.hideOnZero
            badgePositionPreference.setProgress(category.badgePosition)

            iconSizePreference.setProgress(category.iconSize)
            iconPositionPreference.setProgress(category.iconPadding)
            shadowPreference.isChecked = category.shadow
            hideIconPreference.isChecked = category.hideIcon

            labelSizePreference.setProgress(category.labelSize)
            labelPositionPreference.setProgress(category.labelPosition)
            labelFontPreference.value = category.labelFont
            hideLabelPreference.isChecked = category.hideLabel

            // Setting text from code does not call the change listener, so the title is refreshed
            // by the explicit updateTitle call below, which reads this new text through its
            // default argument.
            renameCategoryPreference.text = category.name

            updateTitle()

        }
        // With a default category and several categories, only the delete button is hidden. With a
        // default category alone, the whole options section is removed. Without a default, nothing
        // changes.
        categoryViewModel.defaultAndMultipleCategories.collectWithLifecycle(viewLifecycleOwner) { state ->
            if (state.hasDefault) {
                if (state.hasMultiple) {
                    val deletePreference: Preference =
                        findPreference<Preference>(requireContext().getString(R.string.key_category_button_delete))!!
                    deletePreference.isVisible = false
                } else {
                    // The lookups return null once the section has been removed, so a repeated
                    // emission skips the removal instead of failing.
                    val preferenceScreen: PreferenceScreen? =
                        findPreference<Preference>(requireContext().getString(R.string.key_preference_screen)) as PreferenceScreen?
                    val preferenceCategory: PreferenceCategory? =
                        findPreference<Preference>(requireContext().getString(R.string.key_category_options)) as PreferenceCategory?
                    if (preferenceScreen != null && preferenceCategory != null) {
                        preferenceScreen.removePreference(preferenceCategory)
                    }

                }
            }
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The framework calls this before onViewCreated, so every key looked up there must exist
        // in this resource.
        addPreferencesFromResource(R.xml.category_settings)
    }

    override fun onConfirmed(requestCode: Int) {
        when (requestCode) {
            // Request code 10 is the one onDeleteClick passes to ConfirmationDialog. Any other
            // code is ignored.
            10 -> {
                categoryViewModel.updateWidgetCategories()
                // The activity reports result code 10 and closes; this screen's onPause still runs
                // as it goes away.
                requireActivity().setResult(10)
                requireActivity().finish()
            }
        }
    }

    override fun onDisplayPreferenceDialog(preference: Preference) {

        // Seek bar and theme preferences get their own dialogs, with this fragment as target. Any
        // other preference falls back to the default dialog handling.
        when (preference) {
            is SeekBarPreference -> {
                SeekBarPreferenceDialog.newInstance(preference).apply {
                    setTargetFragment(this@CategorySettingsFragment, 0)
                }.show(
                    parentFragmentManager,
                    "android.support.v7.preference.PreferenceFragment.DIALOG"
                )
            }
            is ThemePreference -> {
                ThemePreferenceDialog.newInstance(preference).apply {
                    setTargetFragment(this@CategorySettingsFragment, 0)
                }.show(parentFragmentManager, "android.support.v7.preference.PreferenceFragment.DIALOG")
            }
            else -> super.onDisplayPreferenceDialog(preference)

        }
    }

    /**
     * Resolves the key string from the resource id, then asserts that the preference exists.
     */
    private fun findPreference(id: Int): Preference =
        findPreference<Preference>(requireContext().getString(id))!!

    private fun onCategoryPreferenceClick(preference: Preference): Boolean {
        // The click returns true at once, while the coroutine waits for the first category emitted
        // before building the badge intent and starting it with request code 20.
        lifecycleScope.launch {
            startActivityForResult(
                appIntents.badgeIntent(categoryViewModel.selectedCategory.first()),
                20
            )
        }
        return true
    }

    private fun onDeleteClick(preference: Preference): Boolean {
        // The confirmation carries request code 10 so that onConfirmed can recognise a delete.
        ConfirmationDialog.newInstance(10, R.string.delete_category_text).show(childFragmentManager, null)
        return true
    }

    private fun onRenameChanged(preference: Preference, newValue: Any?): Boolean {
        // Returning true accepts the new name, which is stored only after this returns.
        updateTitle(newValue as String?)
        return true
    }

    /**
     * The name defaults to the rename field's current text. onRenameChanged passes the pending
     * value instead, because the field is not yet updated when it runs.
     */
    private fun updateTitle(name: String? = renameCategoryPreference.text) {
        lifecycleScope.launch {
            // Waits for the first state value. For example, a category named "Work" with several
            // categories gives "Work " followed by the category_settings string; with a single
            // category the title is the string alone.
            val subtitle = if (categoryViewModel.defaultAndMultipleCategories.first().hasMultiple) {
                "$name "
            } else {
                ""
            }
            val categoriesName: String = requireContext().getString(R.string.category_settings)
            requireActivity().setTitle("$subtitle$categoriesName")
        }
    }

    private fun loadCategoryArgs() =
        parametersOf(requireActivity().intent.getIntExtra("category_id", 0))

    companion object
}
