package co.uk.dorvirex.notifyer.widgets.widgets.config;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.widget.Options;
import co.uk.dorvirex.notifyer.R;
import config.ConfigViewModel;
import org.koin.java.KoinJavaComponent;

/**
 * Hosts a widget's configuration (opened from the main screen's widget list), and the configure
 * step Android runs when a widget is added on the home screen: the user picks the app the widget
 * shows, and the widget gets its stored options in the default category.
 */
public class WidgetConfigureActivity extends AppCompatActivity
        implements ThemeIconDialogFragment.IconSelectionListener {
    private static final int REQUEST_CODE_APP = 10;

    private int appWidgetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            // Cancelling the configure step makes the home screen drop the new widget.
            setResult(RESULT_CANCELED);
            if (savedInstanceState == null) {
                Intent launchers = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                startActivityForResult(new Intent(Intent.ACTION_PICK_ACTIVITY).putExtra(Intent.EXTRA_INTENT, launchers), REQUEST_CODE_APP);
            }
            return;
        }
        setContentView(R.layout.activity_widget_configure);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_APP) {
            if (resultCode == RESULT_OK && data != null && data.getComponent() != null) {
                ConfigViewModel configViewModel = KoinJavaComponent.get(ConfigViewModel.class);
                Options options = configViewModel.loadOrCreate(appWidgetId, data.getComponent());
                setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, options.appWidgetId));
            }
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private WidgetConfigFragment configFragment() {
        return (WidgetConfigFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_widget_config);
    }

    @Override
    public void onActivitySelected(ComponentName componentName) {
        configFragment().selectIconTheme(componentName);
    }

    @Override
    public void onDefaultIconSelected() {
        configFragment().selectIconDefault();
    }

    @Override
    public void onGallerySelected() {
        configFragment().selectIconGallery();
    }
}
