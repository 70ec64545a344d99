package co.uk.dorvirex.notifyer.preferences;

import android.content.Context;
import android.support.v7.preference.ListPreference;
import android.util.AttributeSet;

import co.uk.dorvirex.notifyer.R;
import co.uk.dorvirex.notifyer.themes.ThemeOptions;

public class ThemePreference extends ListPreference {
    private ThemeOptions themeOptions;

    public ThemePreference(Context context) {
        this(context, null);
    }

    public ThemePreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.dialogPreferenceStyle);
    }

    public ThemePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Preference_DialogPreference);
    }

    public ThemePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Built before the entries are set, since both lists come from it.
        themeOptions = new ThemeOptions(context);
        // The same theme list serves as both the entries and their values
        a(themeOptions.getThemes());
        b(themeOptions.getThemes());
    }

    public ThemeOptions getThemeOptions() {
        return themeOptions;
    }
}
