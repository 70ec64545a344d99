/*
 * Launches one activity under Robolectric the way the platform would and prints its visible view
 * tree. start builds the launch intent from the activity and extras system properties and lets
 * queued work run. It then passes the window's decor view to dump, which walks the tree depth
 * first into one StringBuilder. The last check fails the command if the screen finished itself
 * while starting.
 */
package co.uk.dorvirex.notifyer

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The start command: launches a screen as Android would (the Application from the manifest, then
 * the activity) and prints its view tree. -Dactivity=<class> picks the screen (MainActivity by
 * default), -Dextras=key=int:5,key2=text adds intent extras.
 */
@RunWith(RobolectricTestRunner::class)
class StartScreen : AppTest() {

    @Test
    fun start() {
        // A blank property counts as unset, so -Dactivity= with no value still opens MainActivity,
        // and an unknown class name throws ClassNotFoundException.
        val name = System.getProperty("activity")?.takeIf { it.isNotBlank() } ?: MainActivity::class.java.name
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(name) as Class<Activity>
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), activityClass)
        // Entries without "=" are dropped, and each entry splits once, so "count=int:5" adds the
        // Int 5 and "name=a=b" adds the text "a=b" under "name"; a non-numeric int: value throws
        // NumberFormatException.
        System.getProperty("extras")?.split(",")?.filter { it.contains("=") }?.forEach {
            val (key, value) = it.split("=", limit = 2)
            if (value.startsWith("int:")) intent.putExtra(key, value.substring(4).toInt()) else intent.putExtra(key, value)
        }
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        idle()
        val tree = StringBuilder("Screen: ${activity.title}\n")
        dump(activity.window.decorView, 0, tree)
        println(tree)
        // The tree is printed before this check, so a screen that finishes in onCreate still shows
        // what it drew.
        assertTrue(!activity.isFinishing)
    }

    private fun dump(view: View, depth: Int, out: StringBuilder) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.visibility != View.VISIBLE) return
        out.append("  ".repeat(depth)).append(view.javaClass.simpleName)
        if (view.id != View.NO_ID) {
            // Ids that have no resource entry, such as generated ids, throw on lookup, so the name
            // is left out.
            runCatching { out.append(" #").append(view.resources.getResourceEntryName(view.id)) }
        }
        if (view is TextView && view.text.isNotEmpty()) out.append(" \"").append(view.text).append('"')
        out.append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), depth + 1, out)
    }
}
