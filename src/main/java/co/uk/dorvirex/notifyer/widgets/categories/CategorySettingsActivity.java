package co.uk.dorvirex.notifyer.widgets.categories;

import I.X_2;
import I.z0_2;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import co.uk.dorvirex.notifyer.R;

import m1.l_2;

public final class CategorySettingsActivity extends androidx.appcompat.app.c_2 {

    /**
     * Pads the view by all four sides of the insets of the chosen type and returns the same insets
     * object unchanged.
     */
    private static z0_2 applyInsetPadding(View v, z0_2 insets) {
        l_2.e(v, "v");
        l_2.e(insets, "insets");
        A.b_2 bars = insets.f(z0_2.n_2.d());
        l_2.d(bars, "getInsets(...)");
        v.setPadding(bars.a, bars.b, bars.c, bars.d);
        return insets;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_settings);
        X_2.A0(findViewById(R.id.settings_fragment_container), (v, insets) -> applyInsetPadding(v, insets));
        Toolbar toolbar = findViewById(R.id.settings_toolbar);
        y0(toolbar);
        androidx.appcompat.app.a_2 actionBar = p0();
        l_2.b(actionBar);
        actionBar.r(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        l_2.e(item, "item");
        // Only the home item finishes this screen; returning true marks it handled, and every
        // other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
