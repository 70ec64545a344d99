/*
 * Shows the theme icon selection layout under its toolbar. Picking home finishes the activity, and
 * any other menu item is passed to the superclass.
 */
package co.uk.dorvirex.notifyer_lib.activities;

import android.os.Bundle;
import android.support.v7.a.u;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import co.uk.dorvirex.notifyer.R;

public class SelectThemeIconActivity extends u {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_theme_icon);
        a((Toolbar)findViewById(R.id.toolbar));
        g().a(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The class keeps no state and returns no result, so finishing just closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else
            result = super.onOptionsItemSelected(item);
        return result;
    }
}
