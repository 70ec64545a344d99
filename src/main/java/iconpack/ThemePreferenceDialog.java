/*
 * Shows a ThemePreference's options as a one-tap list in an AndroidX preference dialog and writes
 * the chosen entry value back to the preference. newInstance stores the preference key under
 * "key", the argument PreferenceDialogFragmentCompat uses to find the preference.
 * onPrepareDialogBuilder then caches that preference and installs the list, and onDialogClosed
 * commits the tapped index only on a positive result.
 */
package iconpack;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

import co.uk.dorvirex.notifyer.themes.ThemePreference;

public class ThemePreferenceDialog extends PreferenceDialogFragmentCompat {
    private ThemePreference themePreference;
    /**
     * This is a Java int field, so it starts at 0 until a row is tapped; the check at close
     * rejects only negative values.
     */
    private int selectedIndex;

    /**
     * Called from the list click listener, so onDialogClosed sees the tapped row's index.
     */
    static void setSelectedIndex(ThemePreferenceDialog dialog, int index) {
        dialog.selectedIndex = index;
    }

    public static ThemePreferenceDialog newInstance(Preference preference) {
        ThemePreferenceDialog dialog = new ThemePreferenceDialog();
        Bundle b = new Bundle(1);
        b.putString("key", preference.getKey());
        dialog.setArguments(b);
        return dialog;
    }

    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
    }

    /**
     * The index selects from getEntryValues, so the adapter's rows must line up with the entry
     * values. The value is stored only if the change listener accepts it.
     */
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult && this.selectedIndex >= 0) {
            String themeName = this.themePreference.getEntryValues()[this.selectedIndex].toString();
            if (this.themePreference.callChangeListener(themeName)) {
                this.themePreference.setValue(themeName);
            }
        }
    }

    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // getPreference finds the preference through the "key" argument, and the cast requires it
        // to be a ThemePreference.
        ThemePreference preference = (ThemePreference) getPreference();
        this.themePreference = preference;
        // A tap stores the row index, reports it to the dialog's own onClick as
        // DialogInterface.BUTTON_POSITIVE and closes the dialog, so one tap both chooses and
        // confirms.
        builder.setAdapter(preference.getThemeOptions(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ThemePreferenceDialog.setSelectedIndex(ThemePreferenceDialog.this, which);
                ThemePreferenceDialog.this.onClick(ThemePreferenceDialog.this.requireDialog(), DialogInterface.BUTTON_POSITIVE);
                ThemePreferenceDialog.this.requireDialog().dismiss();
            }
        });
    }
}
