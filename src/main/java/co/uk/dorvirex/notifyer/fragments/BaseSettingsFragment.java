package co.uk.dorvirex.notifyer.fragments;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import co.uk.dorvirex.notifyer.R;

/**
 * The app-wide settings. Switching ads, or turning on one of the two plus preferences, goes
 * through setAdsEnabled and setPreferenceEnabled, which a subclass may refuse.
 */
public abstract class BaseSettingsFragment extends PreferenceFragmentCompat {
    protected Preference firstPlusPreference;
    protected Preference secondPlusPreference;
    private TwoStatePreference adsPreference;

    protected abstract void onInject();

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        onInject();
        setPreferencesFromResource(R.xml.settings, rootKey);
        adsPreference = findPreference(getString(R.string.key_settings_show_ads));
        firstPlusPreference = findPreference(getString(R.string.key_settings_icon_packs));
        secondPlusPreference = findPreference(getString(R.string.key_settings_notification_pictures));
        // The switches change only through the two hooks, never directly by the click.
        adsPreference.setOnPreferenceChangeListener((preference, value) -> {
            setAdsEnabled((Boolean) value);
            return false;
        });
        Preference.OnPreferenceChangeListener plusListener = (preference, value) -> {
            if ((Boolean) value) {
                setPreferenceEnabled(preference.getKey());
                return false;
            }
            return true;
        };
        firstPlusPreference.setOnPreferenceChangeListener(plusListener);
        secondPlusPreference.setOnPreferenceChangeListener(plusListener);
    }

    protected void setAdsEnabled(boolean enabled) {
        adsPreference.setChecked(enabled);
    }

    protected void setPreferenceEnabled(String key) {
        ((TwoStatePreference) findPreference(key)).setChecked(true);
    }
}
