package co.uk.dorvirex.notifyer

import android.app.Application
import android.content.Context
import app.widget3.WidgetUpdater
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import org.koin.java.KoinJavaComponent

/**
 * Starts Koin, then the WidgetUpdater, which redraws the home-screen widgets for the life of the
 * process.
 */
class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        appContext = this
        applicationScope = MainScope()
        KoinModulesKt.startKoin(this)
        KoinJavaComponent.get<WidgetUpdater>(WidgetUpdater::class.java)
    }

    companion object {
        lateinit var appContext: Context
            private set

        /** Work that lives as long as the process, on the main thread. */
        lateinit var applicationScope: CoroutineScope
            private set
    }
}
