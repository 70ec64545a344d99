/*
 * Tests the settings screen that is reached from the main screen's menu: its toggles, the ad
 * banner and the purchase path for locked features. openFromMainMenu clicks the real menu item and
 * builds SettingsFreeActivity from the intent the main screen fired, so the link between the two
 * screens is tested too. preference finds toggles by string key inside the settings fragment.
 */
package co.uk.dorvirex.notifyer.activities

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.TwoStatePreference
import co.uk.dorvirex.notifyer.AppTest
import co.uk.dorvirex.notifyer.MainActivity
import co.uk.dorvirex.notifyer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsTest : AppTest() {

    /** Opens the settings screen from the main screen's menu. */
    private fun openFromMainMenu(): SettingsFreeActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        shadowOf(main).clickMenuItem(R.id.settings)
        // Robolectric only records started intents, so the recorded intent is consumed here and
        // the settings activity is built from it.
        val settings = Robolectric.buildActivity(SettingsFreeActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        return settings
    }

    private fun SettingsFreeActivity.preference(key: Int): TwoStatePreference {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_settings) as PreferenceFragmentCompat
        // The !! fails if the key has no preference, and the return type makes a preference that
        // is not two-state throw ClassCastException.
        return fragment.findPreference(getString(key))!!
    }

    @Test
    fun settingsOpenFromTheMainMenuWithTheirPreferencesAndTheBanner() {
        val settings = openFromMainMenu()
        assertEquals("Settings", settings.title)
        // Ads are shown by default, and the banner view is visible.
        assertTrue(settings.preference(R.string.key_settings_show_ads).isChecked)
        assertNotNull(settings.preference(R.string.key_settings_icon_packs).icon)
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.adView).visibility)
    }

    @Test
    fun anUnpaidUserGetsThePurchaseDialogAndNothingIsUnlocked() {
        val settings = openFromMainMenu()
        val plus = settings.preference(R.string.key_settings_notification_pictures)
        // For an unpaid user the click opens a purchase dialog and adds a fragment tagged
        // "billingfragment" next to the settings fragment, while the toggle stays unchecked.
        plus.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertFalse(plus.isChecked)
        assertNotNull(settings.supportFragmentManager.findFragmentById(R.id.fragment_settings)!!
            .parentFragmentManager.findFragmentByTag("billingfragment"))

        dialog.dismiss()
        idle()
        // Turning ads off is also locked, so the toggle stays checked and a new dialog shows in
        // place of the one dismissed above.
        val ads = settings.preference(R.string.key_settings_show_ads)
        ads.performClick()
        idle()
        assertTrue(ads.isChecked)
        assertTrue((ShadowDialog.getLatestDialog() as AlertDialog).isShowing)
    }
}
