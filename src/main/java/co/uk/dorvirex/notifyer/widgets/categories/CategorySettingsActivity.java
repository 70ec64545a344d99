/*
 * Hosts a settings screen. onCreate inflates the layout and pads the fragment container by the
 * system-bar insets through applyInsetPadding. It then installs the toolbar as the action bar with
 * an up arrow, which onOptionsItemSelected answers by finishing the activity.
 */
package co.uk.dorvirex.notifyer.widgets.categories;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import co.uk.dorvirex.notifyer.R;

import kotlin.jvm.internal.Intrinsics;

public final class CategorySettingsActivity extends AppCompatActivity {

    /**
     * Copies the system-bar insets into the view's padding so the container's content sits clear
     * of the status and navigation bars, and returns the insets unchanged.
     */
    private static WindowInsetsCompat applyInsetPadding(View v, WindowInsetsCompat insets) {
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(insets, "insets");
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        Intrinsics.checkNotNullExpressionValue(bars, "getInsets(...)");
        v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return insets;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_settings);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.settings_fragment_container), CategorySettingsActivity::applyInsetPadding);
        Toolbar toolbar = findViewById(R.id.settings_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar only has a value after setSupportActionBar above, and checkNotNull
        // throws if it is still null.
        Intrinsics.checkNotNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // android.R.id.home is the id of the up arrow enabled in onCreate; every other item goes
        // to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
