/*
 * Shows the help layout under its toolbar and closes when the home item is picked; any other menu
 * item goes to the superclass.
 */
package co.uk.dorvirex.notifyer_lib.activities;

import android.os.Bundle;
import android.support.v7.a.u;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import co.uk.dorvirex.notifyer.R;

public class HelpActivity extends u {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        a((Toolbar)findViewById(R.id.toolbar));
        g().a(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Returning true marks the home item as handled, so the superclass does not act on it as
        // well.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else
            result = super.onOptionsItemSelected(item);
        return result;
    }
}
