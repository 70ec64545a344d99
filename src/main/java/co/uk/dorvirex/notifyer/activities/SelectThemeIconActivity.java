package co.uk.dorvirex.notifyer.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import co.uk.dorvirex.notifyer.R;

/**
 * Shows the theme icon picker with an up arrow that closes the screen.
 */
public class SelectThemeIconActivity extends android.support.v7.app.c_2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_theme_icon);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);
        f().a(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closes rather than navigating up so the previous screen is resumed as is.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
