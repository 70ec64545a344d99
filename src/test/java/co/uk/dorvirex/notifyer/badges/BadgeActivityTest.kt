/*
 * Tests the badge editor that opens from the badge button in category settings, with three default
 * badges present. openFromCategorySettings returns the ActivityController, because edits are
 * written only when the editor pauses. row lays out the list so rows can be found by adapter
 * position. previewBitmap reads the drawn preview, and enterText answers the newest text dialog.
 * The stores are read again after the actions to check what was saved.
 */
package co.uk.dorvirex.notifyer.badges

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import app.badge.Badge
import app.categories.CategoryDefaults
import app.store.BadgeStore
import app.store.CategoryStore
import co.uk.dorvirex.notifyer.AppTest
import co.uk.dorvirex.notifyer.R
import co.uk.dorvirex.notifyer.widgets.categories.CategorySettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BadgeActivityTest : AppTest() {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Both getters build a new store on each access, so every read sees the data as it is now.
     */
    private val badges get() = BadgeStore(context)
    private val categories get() = CategoryStore(context)

    /** Opens the editor from category settings' badge button, as a user does. */
    private fun openFromCategorySettings(): ActivityController<BadgeActivity> {
        val settings = Robolectric.buildActivity(CategorySettingsActivity::class.java,
            Intent(context, CategorySettingsActivity::class.java).putExtra("category_id", 1)).setup().get()
        idle()
        val fragment = settings.supportFragmentManager.findFragmentById(R.id.settings_fragment_container) as PreferenceFragmentCompat
        fragment.findPreference<Preference>(context.getString(R.string.key_category_button_set_billing))!!.performClick()
        idle()
        val editor = Robolectric.buildActivity(BadgeActivity::class.java, shadowOf(settings).nextStartedActivity).setup()
        idle()
        return editor
    }

    private fun BadgeActivity.list() = findViewById<RecyclerView>(R.id.recycler_view)

    private fun BadgeActivity.row(position: Int): View {
        // The list is never laid out on its own here, so measuring and laying it out at 1000 by
        // 2000 creates view holders; without this the lookup returns null and the !! throws.
        list().measure(0, 0); list().layout(0, 0, 1000, 2000)
        return list().findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Throws ClassCastException if the preview drawable is not a BitmapDrawable.
     */
    private fun BadgeActivity.previewBitmap(): Bitmap =
        (findViewById<ImageView>(R.id.image_view_badge).drawable as android.graphics.drawable.BitmapDrawable).bitmap

    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun enterText(text: String) {
        // android.R.id.edit is the text field in the dialog, and the positive button confirms it.
        latestAlert().findViewById<EditText>(android.R.id.edit)!!.setText(text)
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun opensWithTheCategorysBadgeSelected() {
        // With default badges 1, 2 and 3 listed in order, badge 2 is at row 1, so only that radio
        // button is checked.
        categories.update(categories.firstCategory().also { it.badgeId = 2 })
        val editor = openFromCategorySettings().get()
        assertEquals(3, editor.list().adapter!!.itemCount)
        assertTrue(editor.row(1).findViewById<RadioButton>(R.id.radio_button).isChecked)
        assertFalse(editor.row(0).findViewById<RadioButton>(R.id.radio_button).isChecked)
    }

    @Test
    fun pickingAnotherStyleGivesItToTheCategory() {
        val editor = openFromCategorySettings()
        editor.get().row(2).performClick()
        idle()
        // Pausing saves the choice, so row 2 gives the category badge 3.
        editor.pause()
        assertEquals(3, categories.firstCategory().badgeId)
    }

    @Test
    fun styleEditsRedrawThePreviewAndAreSavedOnLeaving() {
        val editor = openFromCategorySettings()
        val activity = editor.get()
        val smallWidth = activity.previewBitmap().width
        // The extra-large size makes the preview wider than before, and the choice is saved as
        // size 40.
        activity.findViewById<View>(R.id.button_size_xlarge).performClick()
        assertTrue(activity.previewBitmap().width > smallWidth)
        assertTrue(activity.findViewById<View>(R.id.button_size_xlarge).isSelected)
        activity.findViewById<View>(R.id.button_color_background).performClick()
        idle()
        // The color dialogs are lists, and items 3 and 8 are picked by index; the checks below
        // expect those picks as the saved background and text colors.
        shadowOf(latestAlert().listView).performItemClick(3)
        idle()
        activity.findViewById<View>(R.id.button_color_text).performClick()
        idle()
        shadowOf(latestAlert().listView).performItemClick(8)
        idle()
        // Setting progress directly fires the listeners, and the saved badge keeps these values
        // unchanged as its corner radius and stroke size.
        activity.findViewById<SeekBar>(R.id.seek_bar_radius).progress = 2
        activity.findViewById<SeekBar>(R.id.seek_bar_stroke).progress = 3
        editor.pause()
        val saved = badges.getBadge(categories.firstCategory().badgeId)!!
        assertEquals(40, saved.size)
        assertEquals(0xFF2196F3.toInt(), saved.colorBackground)
        assertEquals(Color.BLACK, saved.colorText)
        assertEquals(2, saved.cornerRadius)
        assertEquals(3, saved.strokeSize)
    }

    @Test
    fun newCustomAndImageBadges() {
        val editor = openFromCategorySettings()
        val activity = editor.get()
        activity.findViewById<View>(R.id.floating_button_badge_custom).performClick()
        idle()
        // Naming the new custom badge saves it straight away and adds a fourth row to the list.
        enterText("Copy")
        assertEquals(4, activity.list().adapter!!.itemCount)
        val custom = badges.getAllBadges().single { it.name == "Copy" }
        assertEquals(Badge.TYPE_CUSTOM, custom.type)

        activity.findViewById<View>(R.id.floating_button_badge_file).performClick()
        idle()
        enterText("Picture")
        val image = badges.getAllBadges().single { it.name == "Picture" }
        assertEquals(Badge.TYPE_FILE, image.type)
        // A file badge shows the choose-file controls and still draws a preview before any image
        // is picked.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_badge_choose_file).visibility)
        // Without an image the badge is still drawn.
        assertNotNull(activity.previewBitmap())

        // An 8 by 8 PNG is registered under a content Uri, so the content resolver returns these
        // bytes when the editor opens that Uri.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val uri = Uri.parse("content://media/external/images/media/5")
        shadowOf(context.contentResolver).registerInputStream(uri, ByteArrayInputStream(png))
        activity.findViewById<View>(R.id.button_badge_choose_file).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // The pick request is only recorded, so an OK result carrying the Uri is fed back to the
        // activity, which stores the image as badge_ followed by the badge id in filesDir.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        idle()
        assertTrue(File(context.filesDir, "badge_" + image.id).exists())
    }

    @Test
    fun deletingABadgeMovesItsCategoriesToAnother() {
        // Work is added as a second category; deleting the badge open in the editor, which is
        // category 1's, moves categories that used it to badge 2 here.
        val work = CategoryDefaults(context).getCategory("Work").also { categories.insert(it) }
        val first = categories.firstCategory().badgeId
        val activity = openFromCategorySettings().get()
        shadowOf(activity).clickMenuItem(R.id.menu_delete)
        idle()
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertNull(badges.getBadge(first))
        assertEquals(listOf(2, 3), badges.getAllBadges().map { it.id })
        assertEquals(2, categories.get(work.id)!!.badgeId)
        // The list drops the deleted badge and shows two rows.
        assertEquals(2, activity.list().adapter!!.itemCount)
    }

    @Test
    fun deleteIsOfferedOnlyWithMoreThanOneBadge() {
        // Only badge 1 is left, so the delete menu item must be hidden.
        badges.getAllBadges().filter { it.id != 1 }.forEach { badges.delete(it) }
        val activity = openFromCategorySettings().get()
        val toolbar = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        assertFalse(toolbar.menu.findItem(R.id.menu_delete).isVisible)
    }
}
