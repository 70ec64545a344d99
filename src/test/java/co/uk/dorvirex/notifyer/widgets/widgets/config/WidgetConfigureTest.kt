/*
 * Tests drive the widget configuration screen under Robolectric: a widget is registered with the
 * shadow AppWidgetManager and an Options record is stored, then the configure activity is opened
 * from the main screen's list or through the home screen's configure intent. Dialog clicks, item
 * picks and activity results are replayed through shadows. Each step is followed by idle() before
 * anything is checked. Assertions read the record back from WidgetRepository and inspect the views
 * the shadow manager renders for the widget. Before each test a mail app is installed and the
 * app's listener is written into the secure setting of enabled notification listeners.
 */
package co.uk.dorvirex.notifyer.widgets.widgets.config

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.store.WidgetRepository
import app.widget.Options
import co.uk.dorvirex.notifyer.AppTest
import co.uk.dorvirex.notifyer.MainActivity
import co.uk.dorvirex.notifyer.NotifyerNotificationListener
import co.uk.dorvirex.notifyer.NotifyerWidgetProvider
import co.uk.dorvirex.notifyer.R
import co.uk.dorvirex.notifyer.themes.SelectThemeIconActivity
import intents.AppIntents
import org.koin.java.KoinJavaComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WidgetConfigureTest : AppTest() {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each access wraps the current AppWidgetManager instance again.
     */
    private val manager get() = shadowOf(AppWidgetManager.getInstance(context))
    /**
     * Each access builds a new WidgetRepository on the same context, so reads go through a fresh
     * repository.
     */
    private val repository get() = WidgetRepository(context)
    private val mail = ComponentName("com.example.mail", "com.example.mail.Main")

    @Before
    fun grantAccessAndInstallTheApp() {
        IconPack.installApp(context, mail, "Mail")
        Settings.Secure.putString(context.contentResolver, "enabled_notification_listeners",
            ComponentName(context, NotifyerNotificationListener::class.java).flattenToString())
    }

    /**
     * Registers a widget with the provider and categories layout, then stores Options in category
     * 1 pointing at the mail component. The returned id keys every later repository lookup.
     */
    private fun addWidget(): Int {
        val id = manager.createWidget(NotifyerWidgetProvider::class.java, R.layout.categories_widget)
        repository.insert(Options().apply {
            appWidgetId = id
            categoryId = 1
            componentName = mail
            title = "Mail"
            label = "Mail"
        })
        return id
    }

    /** Opens a widget's configuration by tapping its row on the main screen. */
    private fun openFromMainScreen(): ActivityController<WidgetConfigureActivity> {
        // Takes the first ViewPager2 page's RecyclerView, its first category holder and that
        // holder's inner list. The holder lookup uses !!, so it throws if the pager has not laid
        // out that position.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val pager = main.findViewById<ViewPager2>(R.id.categories_viewpager)
        val rows = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<RecyclerView>(R.id.recyclerView)
        rows.getChildAt(0).performClick()
        // Consumes the intent started by the row click and builds the configure activity from it.
        val controller = Robolectric.buildActivity(WidgetConfigureActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        idle()
        return controller
    }

    /**
     * Measuring and laying out to 1000x3000 makes the RecyclerView create child views; without a
     * layout pass it can report no children.
     */
    private fun WidgetConfigureActivity.rows(): RecyclerView = findViewById<RecyclerView>(R.id.recycler_view).apply {
        measure(0, 0); layout(0, 0, 1000, 3000)
    }

    /**
     * Rows without a title view give null and never match. first throws if no laid-out row has the
     * requested title.
     */
    private fun WidgetConfigureActivity.row(title: Int): View {
        val list = rows()
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.title)?.text == getString(title) }
    }

    /**
     * Casts the most recent dialog, so it throws if that dialog is not an AlertDialog.
     */
    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun widgetLabel(id: Int) = manager.getViewFor(id).findViewById<TextView>(R.id.widget_label).text.toString()

    /**
     * Item index in the icon dialog, as these tests use it: 0 resets to the default, 1 starts
     * ACTION_PICK for the gallery, 2 opens the icon pack picker.
     */
    private fun chooseIcon(activity: WidgetConfigureActivity, item: Int) {
        activity.row(R.string.icon).performClick()
        idle()
        shadowOf(latestAlert().listView).performItemClick(item)
        idle()
    }

    @Test
    fun labelAndTogglesAreSavedOnLeavingAndTheWidgetRedraws() {
        val id = addWidget()
        val screen = openFromMainScreen()
        val activity = screen.get()
        assertEquals("Mail", activity.title)
        // The last row is taken as the live widget preview; it must already hold an inflated view.
        val preview = activity.rows().getChildAt(activity.rows().childCount - 1) as ViewGroup
        assertTrue(preview.childCount > 0)

        activity.row(R.string.label).performClick()
        idle()
        latestAlert().findViewById<EditText>(android.R.id.edit)!!.setText("Inbox")
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Inbox", activity.row(R.string.label).findViewById<TextView>(R.id.sub_title).text)
        // The preview shows the new label before anything is saved.
        assertEquals("Inbox", preview.getChildAt(0).findViewById<TextView>(R.id.widget_label).text.toString())
        // After one click on each toggle, the saved record has showThumbnail and enabled set to
        // true.
        activity.row(R.string.show_thumbnail).performClick()
        activity.row(R.string.goto_notification).performClick()

        // The repository is read only after pause, so the label, the toggles and the redrawn
        // widget must be stored by then.
        screen.pause()
        idle()
        val saved = repository.findById(id)!!
        assertEquals("Inbox", saved.label)
        assertTrue(saved.showThumbnail)
        assertTrue(saved.enabled)
        assertEquals("Inbox", widgetLabel(id))
    }

    @Test
    fun iconFromTheGalleryOrDefault() {
        val id = addWidget()
        val activity = openFromMainScreen().get()
        // An 8x8 PNG is registered as the stream behind a media URI so the gallery result has
        // readable image data.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val uri = Uri.parse("content://media/external/images/media/9")
        shadowOf(context.contentResolver).registerInputStream(uri, ByteArrayInputStream(png))
        chooseIcon(activity, 1)
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        idle()
        val gallery = repository.findById(id)!!
        assertEquals("gallery", gallery.iconType)
        // The picked image is expected as a file in filesDir under the record's fileName.
        assertTrue(File(context.filesDir, gallery.fileName).exists())

        chooseIcon(activity, 0)
        // Choosing item 0 afterwards clears iconType to an empty string.
        assertEquals("", repository.findById(id)!!.iconType)
    }

    @Test
    fun iconFromAnIconPackThroughThePicker() {
        // Two icons give a grid of two. Clicking position 1 selects ic_phone, stored as the
        // flattened component plus ",ic_phone".
        IconPack.install(context, "ic_mail", "ic_phone")
        val id = addWidget()
        val activity = openFromMainScreen().get()
        chooseIcon(activity, 2)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(IconPack.component.flattenToString(), request.intent.getStringExtra("themecomponentname"))

        // The picker is built from the request intent itself. Its result code and intent are fed
        // back to the configure activity as that request's result.
        val picker = Robolectric.buildActivity(SelectThemeIconActivity::class.java, request.intent).setup().get()
        idle()
        val grid = picker.findViewById<GridView>(R.id.gridview)
        assertEquals(2, grid.adapter.count)
        shadowOf(grid).performItemClick(1)
        assertTrue(picker.isFinishing)
        val result = shadowOf(picker).resultIntent
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).resultCode, result)
        idle()
        assertEquals("theme", repository.findById(id)!!.iconType)
        assertEquals(IconPack.component.flattenToString() + ",ic_phone", repository.findById(id)!!.iconValue)
    }

    @Test
    fun aPackThatIsNotInstalledOpensAnEmptyPicker() {
        // The intent comes from AppIntents through Koin without installing the pack, so the grid
        // has zero items.
        val intent = KoinJavaComponent.get<AppIntents>(AppIntents::class.java).themeIconIntent(IconPack.component)
        val picker = Robolectric.buildActivity(SelectThemeIconActivity::class.java, intent).setup().get()
        idle()
        assertEquals(0, picker.findViewById<GridView>(R.id.gridview).adapter.count)
    }

    @Test
    fun cancellingAPickKeepsTheOptions() {
        val id = addWidget()
        val activity = openFromMainScreen().get()
        chooseIcon(activity, 1)
        val pick = shadowOf(activity).nextStartedActivityForResult
        // A cancel with null data leaves iconType at its empty default.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertEquals("", repository.findById(id)!!.iconType)
    }

    @Test
    fun aPackIconThatIsGoneFallsBackToTheAppIcon() {
        // The pack is installed with no icons, and the record names ic_missing. The widget must
        // still show the label "Mail" and some app icon drawable.
        IconPack.install(context)
        val id = addWidget()
        repository.update(repository.findById(id)!!.apply {
            iconType = "theme"
            iconValue = IconPack.component.flattenToString() + ",ic_missing"
        })
        idle()
        assertEquals("Mail", widgetLabel(id))
        assertTrue(manager.getViewFor(id).findViewById<android.widget.ImageView>(R.id.widget_app_icon).drawable != null)
    }

    /** Starts the configure step as the home screen does when a widget is added. */
    private fun startConfigureStep(id: Int): WidgetConfigureActivity {
        // Mirrors the home screen: ACTION_APPWIDGET_CONFIGURE with the widget id extra and no
        // stored record.
        val configure = Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
            .setClass(context, WidgetConfigureActivity::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
        return Robolectric.buildActivity(WidgetConfigureActivity::class.java, configure).setup().get()
    }

    @Test
    fun addingAWidgetOnTheHomeScreenStoresItInTheDefaultCategory() {
        // No record exists at this point. The configure step requests ACTION_PICK_ACTIVITY, and
        // returning the mail component must finish it with RESULT_OK and the id.
        val id = manager.createWidget(NotifyerWidgetProvider::class.java, R.layout.categories_widget)
        val activity = startConfigureStep(id)
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK_ACTIVITY, pick.intent.action)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().setComponent(mail))
        idle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // 0 is the fallback if the id extra is missing, which would fail against the real id.
        assertEquals(id, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        // New widgets land in category 1.
        assertEquals(1, repository.findById(id)!!.categoryId)
        assertFalse(manager.getViewFor(id).findViewById<View?>(R.id.widget_app_icon) == null)
    }

    @Test
    fun cancellingTheHomeScreenStepStoresNothing() {
        val id = manager.createWidget(NotifyerWidgetProvider::class.java, R.layout.categories_widget)
        val activity = startConfigureStep(id)
        val pick = shadowOf(activity).nextStartedActivityForResult
        // A cancelled pick must report RESULT_CANCELED and leave the repository without a record
        // for the id.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertNull(repository.findById(id))
    }
}
