package co.uk.dorvirex.notifyer.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import co.uk.dorvirex.notifyer.R;
import co.uk.dorvirex.notifyer.fragments.help.HelpFragment;

/**
 * Hosts the help screen with an up arrow that simply closes it.
 */
public class HelpActivity extends android.support.v7.app.c_2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);
        f().a(true);
        // On recreation the fragment manager restores the existing fragment; adding another would
        // stack a duplicate.
        if (savedInstanceState == null) {
            HelpFragment fragment = new HelpFragment();
            e().a()
                .a(R.id.frame_layout, fragment, null)
                .b();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
