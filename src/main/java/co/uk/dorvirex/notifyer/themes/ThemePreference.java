/*
 * A list preference whose choices come from an IconPackAdapter built in the constructor. That
 * adapter's component names fill both the displayed entries and the stored values. The same
 * adapter is kept and returned by getThemeOptions.
 */
package co.uk.dorvirex.notifyer.themes;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

import co.uk.dorvirex.notifyer.R;
import iconpack.IconPackAdapter;

public class ThemePreference extends ListPreference {
    private IconPackAdapter themeOptions;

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
        // A new adapter is built for every preference instance, using the constructor's context.
        themeOptions = new IconPackAdapter(context);
        // The same theme list serves as both the entries and their values
        setEntries(themeOptions.getComponentNames());
        // A persisted value is therefore one of the displayed names.
        setEntryValues(themeOptions.getComponentNames());
    }

    public IconPackAdapter getThemeOptions() {
        return themeOptions;
    }
}
