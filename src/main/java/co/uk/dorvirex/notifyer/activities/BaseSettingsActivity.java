package co.uk.dorvirex.notifyer.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import co.uk.dorvirex.notifyer.R;

/**
 * The app-wide settings screen: a toolbar with an up arrow, the settings and a banner place.
 * Subclasses get their services in injectDependencies and their views in bindViews, both before
 * onCreate returns.
 */
public abstract class BaseSettingsActivity extends AppCompatActivity {

    protected abstract void injectDependencies();

    protected abstract void bindViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectDependencies();
        setContentView(R.layout.activity_settings);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bindViews();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
