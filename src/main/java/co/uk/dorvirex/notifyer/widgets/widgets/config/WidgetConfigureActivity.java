package co.uk.dorvirex.notifyer.widgets.widgets.config;

import androidx.appcompat.app.AppCompatActivity;

public class WidgetConfigureActivity extends AppCompatActivity {
}
