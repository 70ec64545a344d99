package co.uk.dorvirex.notifyer

import android.os.Looper
import app.store.WidgetDatabase
import kotlinx.coroutines.cancel
import org.junit.After
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf

/**
 * Each Robolectric test starts a new MainApplication: its Koin, its coroutine scope and the
 * database singleton are let go after the test.
 */
abstract class AppTest {

    @After
    fun releaseApplication() {
        MainApplication.applicationScope.cancel()
        stopKoin()
        WidgetDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
