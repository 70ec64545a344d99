/*
 * Fakes installed apps in Robolectric's package manager for tests. installApp adds a launcher
 * activity whose icon and label come from this app, and it maps the app's package to this app's
 * resources. install adds a theme activity and maps its package to a Resources subclass that
 * serves an appfilter listing the given drawable names. Each of those drawable names resolves to
 * this app's grid_preview image, so icon lookups through the pack succeed.
 */
package co.uk.dorvirex.notifyer.widgets.widgets.config

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.res.Resources
import android.content.res.XmlResourceParser
import co.uk.dorvirex.notifyer.R
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPackageManager
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import java.io.StringReader
import java.lang.reflect.Proxy

/**
 * Installs apps for a test. An icon pack is a theme activity whose package's resources hold an appfilter
 * naming the given drawables, each drawn with the app's grid_preview image.
 */
object IconPack {
    val component = ComponentName("com.example.pack", "com.example.pack.Theme")

    /** Installs an app with a launcher activity, labelled and drawn with the app's own image. */
    fun installApp(context: Context, app: ComponentName, label: String) {
        // The icon is a resource id from this app, so it only resolves through the resources
        // mapped below; applicationInfo supplies the package used for that lookup.
        shadowOf(context.packageManager).addOrUpdateActivity(ActivityInfo().apply {
            packageName = app.packageName
            name = app.className
            icon = R.drawable.grid_preview
            nonLocalizedLabel = label
            applicationInfo = ApplicationInfo().apply { packageName = app.packageName }
        })
        ShadowPackageManager.resources[app.packageName] = context.resources
    }

    fun install(context: Context, vararg drawables: String) {
        shadowOf(context.packageManager).apply {
            addActivityIfNotPresent(component)
            addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory("com.anddoes.launcher.THEME") })
        }
        // Each drawable name becomes one item, and every item carries the same component value.
        val appfilter = "<resources>" + drawables.joinToString("") { "<item component=\"x\" drawable=\"$it\"/>" } + "</resources>"
        val base = context.resources
        @Suppress("DEPRECATION")
        ShadowPackageManager.resources[component.packageName] = object : Resources(base.assets, base.displayMetrics, base.configuration) {
            // The appfilter id is 1 because getXml ignores the id, listed drawables resolve to
            // grid_preview, and 0 means not found, so unlisted names fail.
            override fun getIdentifier(name: String, defType: String?, defPackage: String?): Int = when {
                defType == "xml" && name == "appfilter" -> 1
                defType == "drawable" && name in drawables -> R.drawable.grid_preview
                else -> 0
            }

            override fun getXml(id: Int): XmlResourceParser {
                // Each call makes a new parser positioned at the start of the appfilter, so the
                // pack can be read more than once.
                val pull = XmlPullParserFactory.newInstance().newPullParser().apply { setInput(StringReader(appfilter)) }
                // The proxy forwards each call by method name and parameter types to the pull
                // parser, so only methods that XmlPullParser declares can be called on it; others
                // throw NoSuchMethodException.
                return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(XmlResourceParser::class.java)) { _, method, args ->
                    XmlPullParser::class.java.getMethod(method.name, *method.parameterTypes).invoke(pull, *(args ?: arrayOf()))
                } as XmlResourceParser
            }
        }
    }
}
