/*
 * Builds the intents and pending intents the app uses to open its own screens, the system image
 * picker, the notification-listener settings page and a widget's target app. The Context given at
 * construction backs every intent that names an activity class and both pending intent factories.
 * Screens tied to a category receive only its id, under the "category_id" extra, rather than the
 * object itself.
 */
package intents;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.provider.Settings;

import app.categories.Category;
import app.widget.Options;
import co.uk.dorvirex.notifyer.MainActivity;
import co.uk.dorvirex.notifyer.badges.BadgeActivity;
import co.uk.dorvirex.notifyer.help.HelpActivity;
import co.uk.dorvirex.notifyer.themes.SelectThemeIconActivity;
import co.uk.dorvirex.notifyer.widgets.categories.CategorySettingsActivity;
import co.uk.dorvirex.notifyer.widgets.widgets.config.WidgetConfigureActivity;

public class AppIntents {
    private final Context context;

    public AppIntents(Context context) {
        this.context = context;
    }

    public Intent badgeIntent(Category category) {
        Intent intent = new Intent(this.context, BadgeActivity.class);
        intent.putExtra("category_id", category.id);
        return intent;
    }

    public Intent helpIntent() {
        return new Intent(this.context, HelpActivity.class);
    }

    /**
     * Unlike the other builders this one names no class, so the system resolves whichever app
     * handles picking from the external images collection.
     */
    public Intent pickImageIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    public Intent mainIntent() {
        return new Intent(this.context, MainActivity.class);
    }

    /**
     * Request code 0 with FLAG_IMMUTABLE: the receiver cannot fill in the intent, and a second
     * call with an equal intent resolves to the same pending intent.
     */
    public PendingIntent mainPendingIntent() {
        return PendingIntent.getActivity(this.context, 0, mainIntent(), PendingIntent.FLAG_IMMUTABLE);
    }

    public Intent categorySettingsIntent(Category category) {
        Intent intent = new Intent(this.context, CategorySettingsActivity.class);
        intent.putExtra("category_id", category.id);
        return intent;
    }

    /**
     * The app-wide settings screen.
     */
    public Intent createSettingsIntent() {
        // The target is named by a string, so a renamed or missing class only shows up when the
        // intent is started.
        return new Intent().setClassName(this.context, "co.uk.dorvirex.notifyer.activities.SettingsFreeActivity");
    }

    public Intent notificationSettingsIntent() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        // NEW_TASK lets the intent be started from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public Intent themeIconIntent(ComponentName componentName) {
        Intent intent = new Intent(this.context, SelectThemeIconActivity.class);
        intent.putExtra("themecomponentname", componentName.flattenToString());
        return intent;
    }


    public Intent widgetConfigIntent(Options options) {
        Intent intent = new Intent(this.context, WidgetConfigureActivity.class);
        // The whole Options object goes in as one extra, and its appWidgetId is also put
        // separately under "widget_id".
        intent.putExtra("widget_parcelled", options);
        intent.putExtra("widget_id", options.appWidgetId);
        return intent;
    }

    public PendingIntent widgetPendingIntent(Options options) {
        // Every widget shares request code 0; pending intents still differ per widget target
        // because intent equality compares the component set here.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(options.componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
