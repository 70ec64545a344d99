/*
 * Tests the help screen, started from the help intent that AppIntents from the Koin container
 * provides, so the way that intent is built is covered too. launch builds the activity and lets it
 * settle, and topics returns the topic list. The tests click rows by child index and check the
 * title and page that follow.
 */
package co.uk.dorvirex.notifyer.help

import android.provider.Settings
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.uk.dorvirex.notifyer.AppTest
import co.uk.dorvirex.notifyer.R
import intents.AppIntents
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HelpActivityTest : AppTest() {

    private fun launch(): HelpActivity {
        val intent = KoinJavaComponent.get<AppIntents>(AppIntents::class.java).helpIntent()
        val activity = Robolectric.buildActivity(HelpActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    private fun HelpActivity.topics() = findViewById<RecyclerView>(R.id.recycler_view)

    @Test
    fun topicOpensItsPageAndBackReturnsToTheList() {
        val activity = launch()
        assertEquals("Help", activity.title)
        assertEquals(7, activity.topics().adapter!!.itemCount)
        // Child indexes match adapter positions only while no row has scrolled off, so child 4 is
        // the fifth topic.
        val dock = activity.topics().getChildAt(4) as TextView
        assertEquals("Widgets in the dock", dock.text.toString())
        dock.performClick()
        idle()
        assertEquals("Widgets in the dock", activity.title)
        // The opened page shows the topic's text as the first child of the page container.
        assertEquals(activity.getString(R.string.help_text_dock),
            activity.findViewById<android.view.ViewGroup>(R.id.help_page_container).getChildAt(0).let { (it as TextView).text.toString() })
        // Back returns from the page to the list inside the same activity, which restores the
        // "Help" title.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals("Help", activity.title)
    }

    @Test
    fun noBadgesPageOpensNotificationAccessSettings() {
        val activity = launch()
        activity.topics().getChildAt(0).performClick()
        idle()
        assertEquals("No badges on my widgets", activity.title)
        activity.findViewById<android.view.View>(R.id.button_show_notification_access_settings).performClick()
        // The settings intent is only recorded, not started, so its action is read from the
        // shadow.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }
}
