/*
 * Shows a help screen: a ChoiceListFragment is placed in the frame layout under a toolbar whose up
 * arrow closes the activity.
 */
package co.uk.dorvirex.notifyer.help;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.uk.dorvirex.notifyer.R;
import ui.picker.ChoiceListFragment;

public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar is the toolbar installed on the line above, so it is present when the up
        // arrow is enabled here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // On recreation the fragment manager restores the existing fragment; adding another would
        // stack a duplicate.
        if (savedInstanceState == null) {
            ChoiceListFragment fragment = new ChoiceListFragment();
            getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_layout, fragment, null)
                .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this activity instead of navigating to a parent, and returning true marks
        // the press as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
