/*
 * Tests the category settings screen, opened as the main screen's action button opens it for the
 * selected tab. openFromMainScreen returns a controller, because edits are saved and widgets
 * redrawn only when the screen pauses. pref finds preferences by string key and returns null when
 * one is absent, so absence can be checked. addCategory and addWidget set up extra categories and
 * widgets bound to them, and showsLabel reads a widget's drawn label.
 */
package co.uk.dorvirex.notifyer.widgets.categories

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.widget.EditText
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.CheckBoxPreference
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.categories.Category
import app.categories.CategoryDefaults
import app.store.CategoryStore
import app.store.CategoryUri
import app.store.WidgetRepository
import app.widget.Options
import co.uk.dorvirex.notifyer.AppTest
import co.uk.dorvirex.notifyer.MainActivity
import co.uk.dorvirex.notifyer.NotifyerWidgetProvider
import co.uk.dorvirex.notifyer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CategorySettingsTest : AppTest() {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A new store on each access, so reads after an action see the saved data.
     */
    private val store get() = CategoryStore(context)

    /** Opens the settings of the category on the main screen's current tab, as its button does. */
    private fun openFromMainScreen(tab: Int = 0): ActivityController<CategorySettingsActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // Tab 0 is the first category and tab 1 the next one added, and the action button opens
        // settings for the selected tab.
        main.findViewById<com.google.android.material.tabs.TabLayout>(R.id.categories_tabs).getTabAt(tab)?.select()
        idle()
        main.findViewById<android.view.View>(R.id.widgets_fab).performClick()
        val intent = shadowOf(main).nextStartedActivity
        val controller = Robolectric.buildActivity(CategorySettingsActivity::class.java, intent).setup()
        idle()
        return controller
    }

    private fun ActivityController<CategorySettingsActivity>.fragment() =
        get().supportFragmentManager.findFragmentById(R.id.settings_fragment_container) as PreferenceFragmentCompat

    /**
     * The type parameter is chosen by the caller, and a preference of another type throws
     * ClassCastException when it is assigned.
     */
    private fun <T : Preference> ActivityController<CategorySettingsActivity>.pref(key: Int): T? =
        fragment().findPreference(context.getString(key))

    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun addCategory(name: String): Category =
        CategoryDefaults(context).getCategory(name).also { store.insert(it) }

    private fun addWidget(category: Int): Int {
        val widgetId = shadowOf(AppWidgetManager.getInstance(context))
            .createWidget(NotifyerWidgetProvider::class.java, R.layout.categories_widget)
        WidgetRepository(context).insert(Options().apply {
            appWidgetId = widgetId
            categoryId = category
            componentName = ComponentName("com.example.mail", "com.example.mail.Main")
            label = "Mail"
        })
        return widgetId
    }

    private fun showsLabel(widgetId: Int): Boolean {
        val label = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widgetId).findViewById<TextView>(R.id.widget_label)
        // A hidden label can leave no label view in the layout, so a missing view counts as false.
        return label?.text?.toString() == "Mail"
    }

    @Test
    fun editedSettingsAreSavedOnLeavingAndRedrawTheWidgets() {
        val widgetId = addWidget(1)
        addCategory("Work")
        val badgeId = store.firstCategory().badgeId
        val screen = openFromMainScreen()

        screen.pref<SeekBarPreference>(R.string.key_category_icon_size)!!.performClick()
        idle()
        val seekBar = latestAlert().findViewById<SeekBar>(R.id.seekbar)!!
        // The icon size dialog has five steps, 0 to 4, and the top step, 4, is saved as iconSize
        // 28.
        assertEquals(4, seekBar.max)
        seekBar.progress = 4
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        screen.pref<CheckBoxPreference>(R.string.key_category_hide_label)!!.performClick()
        screen.pref<EditTextPreference>(R.string.key_list_widget_category_name)!!.performClick()
        idle()
        latestAlert().findViewById<EditText>(android.R.id.edit)!!.setText("Mail apps")
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // The title follows the new name at once, before anything is saved.
        assertEquals("Mail apps Settings", screen.get().title)

        // The widget still shows its label, because nothing is applied until the screen pauses.
        assertTrue(showsLabel(widgetId))
        screen.pause()
        idle()
        val saved = store.firstCategory()
        assertEquals("Mail apps", saved.name)
        assertEquals(28, saved.iconSize)
        assertTrue(saved.hideLabel)
        // Editing other settings leaves the category's badge unchanged.
        assertEquals(badgeId, saved.badgeId)
        assertFalse(showsLabel(widgetId))
    }

    @Test
    fun themeDialogListsDefaultAndInstalledIconPacksAndSavesTheChoice() {
        val pack = ComponentName("com.example.pack", "com.example.pack.Theme")
        shadowOf(context.packageManager).apply {
            addActivityIfNotPresent(pack)
            // A theme activity is any activity that matches ACTION_MAIN with this category, so the
            // pack shows up in the dialog.
            addIntentFilterForActivity(pack, IntentFilter(Intent.ACTION_MAIN).apply { addCategory("com.anddoes.launcher.THEME") })
        }
        val screen = openFromMainScreen()
        screen.pref<Preference>(R.string.key_category_list_theme)!!.performClick()
        idle()
        val list = latestAlert().listView
        // The list shows the default entry first and then the one installed pack, so item 1 picks
        // the pack.
        assertEquals(2, list.adapter.count)
        shadowOf(list as ListView).performItemClick(1)
        idle()
        screen.pause()
        assertEquals(pack, store.firstCategory().themeComponentName)
    }

    @Test
    fun deletingMovesTheWidgetsToTheDefaultCategory() {
        val work = addCategory("Work")
        val widgetId = addWidget(work.id)
        val screen = openFromMainScreen(tab = 1)
        // The Work category comes second, so tab 1 opens its settings.
        assertEquals(work.id, screen.get().intent.getIntExtra("category_id", 0))
        screen.pref<Preference>(R.string.key_category_button_delete)!!.performClick()
        idle()
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(screen.get().isFinishing)
        // After deletion the screen finishes with result code 10, one category is left and the
        // widget is moved to category 1.
        assertEquals(10, shadowOf(screen.get()).resultCode)
        assertEquals(1, context.contentResolver.query(CategoryUri.uri, null, null, null, null)!!.use { it.count })
        assertEquals(1, WidgetRepository(context).findById(widgetId)!!.categoryId)
    }

    @Test
    fun theDefaultCategoryCannotBeDeleted() {
        val alone = openFromMainScreen()
        // With only the default category, the whole options group is absent.
        assertNull(alone.pref<Preference>(R.string.key_category_options))
        // The first screen is finished before the second opens, so the two do not share state.
        alone.pause().stop().destroy()
        addCategory("Work")
        val withOthers = openFromMainScreen()
        // Once other categories exist the options show, but the delete button stays hidden for the
        // default category.
        assertFalse(withOthers.pref<Preference>(R.string.key_category_button_delete)!!.isVisible)
    }

    @Test
    fun badgeButtonOpensTheBadgeEditorForThisCategory() {
        val screen = openFromMainScreen()
        screen.pref<Preference>(R.string.key_category_button_set_billing)!!.performClick()
        idle()
        val started = shadowOf(screen.get()).nextStartedActivity
        // The editor class is matched by name, without importing it.
        assertEquals("co.uk.dorvirex.notifyer.badges.BadgeActivity", started.component!!.className)
        assertEquals(1, started.getIntExtra("category_id", 0))
    }
}
