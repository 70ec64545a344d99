/*
 * Main screen. It lays out the content with system-bar padding, shows a CategoryFragment on first
 * creation, and offers settings and store-rating menu actions. On every resume it asks for
 * notification-listener access when the view model reports that it is needed. The view model,
 * permission service and intent factory are resolved through Koin only on first use.
 */
package co.uk.dorvirex.notifyer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.categories.CategoryFragment;

import androidx.core.graphics.Insets;

import intents.AppIntents;

import kotlin.jvm.internal.Intrinsics;

import permissions.PermissionService;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.NoWhenBranchMatchedException;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class MainActivity extends AppCompatActivity {
    /**
     * Uses no locking; its only reader here is onResume, which runs on the main thread. The other
     * two lazies synchronise.
     */
    private final Lazy viewModel = LazyKt.lazy(LazyThreadSafetyMode.NONE, new WidgetViewModelProvider(this, null, null, null));
    private final Lazy permissionService = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new PermissionServiceProvider(this, null, null));
    private final Lazy intentFactory = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new IntentFactoryProvider(this, null, null));

    private final AppIntents getIntentFactory() {
        return (AppIntents) this.intentFactory.getValue();
    }

    private final PermissionService getPermissionService() {
        return (PermissionService) this.permissionService.getValue();
    }

    private final WidgetViewModel getViewModel() {
        return (WidgetViewModel) this.viewModel.getValue();
    }

    /**
     * Pads the view with the system bar insets and returns them unconsumed, replacing any layout
     * padding. For example, a 24-pixel status bar and a 48-pixel navigation bar give top 24 and
     * bottom 48.
     */
    private static final WindowInsetsCompat applySystemBarPadding(final View v, final WindowInsetsCompat insets) {
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(insets, "insets");
        final Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        Intrinsics.checkNotNullExpressionValue(systemBars, "getInsets(...)");
        v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
        return insets;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        ViewCompat.setOnApplyWindowInsetsListener(this.findViewById(R.id.main_activity_content), MainActivity::applySystemBarPadding);
        // Runs only on first creation. After recreation the FragmentManager restores the existing
        // fragment, and replacing it again would discard that restored instance.
        if (savedInstanceState == null) {
            this.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new CategoryFragment(), null).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        final MenuInflater menuInflater = this.getMenuInflater();
        Intrinsics.checkNotNullExpressionValue(menuInflater, "getMenuInflater(...)");
        menuInflater.inflate(R.menu.settings, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        switch (item.getItemId()) {
        case R.id.settings: {
            // The first tap resolves the intent factory through its lazy.
            this.startActivity(getIntentFactory().createSettingsIntent());
            return true;
        }
        case R.id.rateApp: {
            // Opens a store details page keyed by this app's package name.
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + this.getPackageName()));
            this.startActivity(intent);
            return true;
        }
        default: {
            return super.onOptionsItemSelected(item);
        }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluated on each resume, so coming back without granting access prompts again.
        switch (this.getViewModel().getState()) {

            case NONE:
                //Do nothing
                break;
            case NOTIFICATION_LISTENER_PERMISSION:
                this.getPermissionService().requestNotificationListenerPermission(this);
                break;
            default:
                // Not reached with the two current states; a newly added state would fail here
                // until it is handled.
                throw new NoWhenBranchMatchedException();
        }
    }
}
