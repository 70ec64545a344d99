package co.uk.dorvirex.notifyer.themes;

import androidx.appcompat.app.AppCompatActivity;

public class SelectThemeIconActivity extends AppCompatActivity {
}
