/*
 * Drives MainActivity through its screen. The checks cover the category tabs and empty text,
 * adding a category from the menu, moving and removing widgets from a row menu, and a page
 * refilling its list after its view is recreated. They also cover a row opening the widget's
 * configuration, the rate item opening the store page, and when the activity asks for notification
 * access. Each test starts from the seeded database, and AppTest has cleared notification access
 * beforehand.
 */
package co.uk.dorvirex.notifyer

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.ActionMenuView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.store.CategoryStore
import app.store.WidgetRepository
import app.widget.Options
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * The widget is first registered with the shadow AppWidgetManager for NotifyerWidgetProvider,
     * so the id exists on the home-screen side. Its options are then stored in category 1 with the
     * title "Mail <id>", and the id is returned.
     */
    private fun addWidget(): Int {
        val id = shadowOf(AppWidgetManager.getInstance(context))
            .createWidget(NotifyerWidgetProvider::class.java, R.layout.categories_widget)
        WidgetRepository(context).insert(Options().apply {
            appWidgetId = id
            categoryId = 1
            componentName = ComponentName("com.example.mail", "com.example.mail.Main")
            title = "Mail $id"
        })
        return id
    }

    private fun launch(): MainActivity {
        // setup takes the activity through create, start and resume, and idle then lets the flows
        // deliver their lists.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity
    }

    /**
     * ViewPager2 keeps its pages in the RecyclerView at child 0. The holder at the current
     * position gives that page's own widget list, and !! fails if the page is not laid out.
     */
    private fun MainActivity.rows(): RecyclerView {
        val pager = findViewById<ViewPager2>(R.id.categories_viewpager)
        return (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)!!
            .itemView.findViewById(R.id.recyclerView)
    }

    @Test
    fun launchShowsTheSeededCategoryWithItsEmptyText() {
        val activity = launch()
        // One seeded category gives one page, and with a single category the tabs stay hidden.
        // With no widgets, the empty text is shown.
        assertEquals(1, activity.findViewById<ViewPager2>(R.id.categories_viewpager).adapter!!.itemCount)
        assertEquals(View.GONE, activity.findViewById<TabLayout>(R.id.categories_tabs).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<TextView>(R.id.empty_view).visibility)
    }

    @Test
    fun addCategoryFromTheMenuAddsATab() {
        val activity = launch()
        // The menu item opens the text dialog, whose field is found by android.R.id.edit.
        shadowOf(activity).clickMenuItem(R.id.menu_add_category)
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(android.R.id.edit)!!.setText("Work")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val tabs = activity.findViewById<TabLayout>(R.id.categories_tabs)
        assertEquals(View.VISIBLE, tabs.visibility)
        // The new category becomes the second tab, and two categories make the tab row visible.
        assertEquals("Work", tabs.getTabAt(1)!!.text)
    }

    @Test
    fun rowMenuMovesAndRemovesWidgets() {
        // The category is stored before launch, so it appears in each row's menu, where
        // findItem(work.id) shows that its item id is the category id.
        val work = app.categories.CategoryDefaults(context).getCategory("Work")
        CategoryStore(context).insert(work)
        val first = addWidget()
        val second = addWidget()
        val activity = launch()
        val rows = activity.rows()
        assertEquals(2, rows.adapter!!.itemCount)
        val menu = rows.getChildAt(0).findViewById<ActionMenuView>(R.id.actionMenuView).menu as MenuBuilder
        // Choosing the other category moves the first widget there.
        menu.performItemAction(menu.findItem(work.id), 0)
        idle()
        assertEquals(work.id, WidgetRepository(context).findById(first)!!.categoryId)
        // The rows are fetched again after the move, so row 0 is now the second widget, and the
        // last menu item removes it.
        val menu2 = activity.rows().getChildAt(0).findViewById<ActionMenuView>(R.id.actionMenuView).menu as MenuBuilder
        menu2.performItemAction(menu2.getItem(menu2.size() - 1), 0)
        idle()
        assertNull(WidgetRepository(context).findById(second))
        // Once the widget is gone from the repository, the list is empty too.
        assertEquals(0, activity.rows().adapter!!.itemCount)
    }

    @Test
    fun aPageWhoseViewIsRecreatedListsItsWidgetsAgain() {
        addWidget()
        val activity = launch()
        val pages = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.childFragmentManager
        val page = pages.fragments.single()
        // Detaching and attaching destroys and recreates the page's view while keeping the
        // fragment, so the new RecyclerView must be filled again.
        pages.beginTransaction().detach(page).commitNow()
        pages.beginTransaction().attach(page).commitNow()
        idle()
        assertEquals(1, page.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    @Test
    fun tappingARowOpensItsConfiguration() {
        val id = addWidget()
        val activity = launch()
        // The click starts WidgetConfigureActivity with the widget id under "widget_id" and its
        // options under "widget_parcelled".
        activity.rows().getChildAt(0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("co.uk.dorvirex.notifyer.widgets.widgets.config.WidgetConfigureActivity", started.component!!.className)
        assertEquals(id, started.getIntExtra("widget_id", 0))
        assertEquals(id, started.getParcelableExtra<Options>("widget_parcelled")!!.appWidgetId)
    }

    @Test
    fun rateAppOpensTheStorePage() {
        val activity = launch()
        shadowOf(activity).clickMenuItem(R.id.rateApp)
        // The store page is addressed by the app's package id.
        assertEquals("market://details?id=co.uk.dorvirex.notifyer", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun resumeWithWidgetsAndNoAccessAsksForIt() {
        // A stored widget with no access makes the activity open the notification-listener
        // settings.
        addWidget()
        val activity = launch()
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun noRequestWithoutWidgetsOrWithAccess() {
        // With no widgets, nothing is started. Then access is granted by listing the listener
        // component in the secure setting, and even with a widget, nothing is started.
        assertNull(shadowOf(launch()).nextStartedActivity)
        Settings.Secure.putString(context.contentResolver, "enabled_notification_listeners",
            ComponentName(context, NotifyerNotificationListener::class.java).flattenToString())
        addWidget()
        assertNull(shadowOf(launch()).nextStartedActivity)
    }
}
