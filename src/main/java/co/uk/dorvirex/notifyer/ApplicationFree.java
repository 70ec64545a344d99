/*
 * Builds one app-wide component when the application is created and hands it out through the
 * provider methods. getComponent and getLibComponent return that same object, and each activity
 * request builds a fresh activity component on top of it with a module for that activity. onCreate
 * must have run before any getter is used, or the getters return null.
 */
package co.uk.dorvirex.notifyer;

import android.app.Activity;
import android.app.Application;

import co.uk.dorvirex.notifyer.injection.ComponentProvider;
import co.uk.dorvirex.notifyer.injection.component.ActivityComponent;
import co.uk.dorvirex.notifyer.injection.component.ActivityComponentBuilder;
import co.uk.dorvirex.notifyer.injection.component.AppComponent;
import co.uk.dorvirex.notifyer.injection.component.AppComponentBuilder;
import co.uk.dorvirex.notifyer_lib.injection.component.LibActivityComponent;
import co.uk.dorvirex.notifyer_lib.injection.component.LibComponent;
import co.uk.dorvirex.notifyer_lib.injection.module.ActivityModule;
import co.uk.dorvirex.notifyer_lib.injection.module.AppModule;

public class ApplicationFree extends Application implements ComponentProvider {
    /**
     * Null until onCreate runs; every activity component built afterwards is based on it.
     */
    private AppComponent appComponent;

    /**
     * Nothing is cached, so two calls for the same activity build two separate components.
     */
    public ActivityComponent createActivityComponent(Activity activity) {
        return ActivityComponentBuilder.builder().appComponent(getComponent()).activityModule(new ActivityModule(activity)).build();
    }

    @Override
    public AppComponent getComponent() {
        return appComponent;
    }

    /**
     * Gives library code the same object as getComponent, seen through the library's component
     * type.
     */
    @Override
    public LibComponent getLibComponent() {
        return appComponent;
    }

    @Override
    public LibActivityComponent getActivityComponent(Activity activity) {
        return createActivityComponent(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appComponent = AppComponentBuilder.builder().module(new AppModule(this)).build();
    }
}
