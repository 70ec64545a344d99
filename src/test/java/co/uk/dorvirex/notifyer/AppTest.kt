package co.uk.dorvirex.notifyer

import android.os.Looper
import java.time.Duration
import app.store.WidgetDatabase
import kotlinx.coroutines.cancel
import android.provider.Settings
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf

/**
 * Each Robolectric test starts a new MainApplication: its Koin, its coroutine scope and the
 * database singleton are let go after the test.
 */
abstract class AppTest {

    /** No notification access until a test grants it (androidx keeps the last list it read). */
    @Before
    fun revokeNotificationAccess() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, "enabled_notification_listeners", "")
    }

    @After
    fun releaseApplication() {
        MainApplication.applicationScope.cancel()
        stopKoin()
        WidgetDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** Runs what the main thread has queued, and the next frames' layout. */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
}
