package co.uk.dorvirex.notifyer.badges;

import androidx.appcompat.app.AppCompatActivity;

public class BadgeActivity extends AppCompatActivity {
}
