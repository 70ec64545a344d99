package co.uk.dorvirex.notifyer

import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {

    @Test
    fun launchShowsTheSeededCategoryWithItsEmptyText() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val pager = activity.findViewById<ViewPager2>(R.id.categories_viewpager)
        assertEquals(1, pager.adapter!!.itemCount)
        assertEquals(View.GONE, activity.findViewById<TabLayout>(R.id.categories_tabs).visibility)
        val empty = activity.findViewById<TextView>(R.id.empty_view)
        assertEquals(View.VISIBLE, empty.visibility)
    }
}
