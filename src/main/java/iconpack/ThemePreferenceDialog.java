package iconpack;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.c_2;

import co.uk.dorvirex.notifyer.themes.ThemePreference;

public class ThemePreferenceDialog extends c_2 {
    private ThemePreference themePreference;
    private int selectedIndex;

    /**
     * Called from the list click listener, so j2 sees the tapped row's index.
     */
    static void setSelectedIndex(ThemePreferenceDialog dialog, int index) {
        dialog.selectedIndex = index;
    }

    public static ThemePreferenceDialog newInstance(Preference preference) {
        ThemePreferenceDialog dialog = new ThemePreferenceDialog();
        Bundle b = new Bundle(1);
        b.putString("key", preference.o());
        dialog.D1(b);
        return dialog;
    }

    protected void h2(View view) {
        super.h2(view);
    }

    public void j2(boolean positiveResult) {
        if (positiveResult && this.selectedIndex >= 0) {
            String themeName = this.themePreference.N0()[this.selectedIndex].toString();
            if (this.themePreference.b(themeName)) {
                this.themePreference.S0(themeName);
            }
        }
    }

    protected void k2(androidx.appcompat.app.b_2.a_2 builder) {
        super.k2(builder);
        ThemePreference preference = (ThemePreference) f2();
        this.themePreference = preference;
        // A tap stores the row index, reports it to the dialog's own onClick as -1
        // (DialogInterface.BUTTON_POSITIVE) and closes the dialog, so one tap both chooses and
        // confirms.
        builder.c(preference.T0(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ThemePreferenceDialog.setSelectedIndex(ThemePreferenceDialog.this, which);
                ThemePreferenceDialog.this.onClick(ThemePreferenceDialog.this.W1(), -1);
                ThemePreferenceDialog.this.W1().dismiss();
            }
        });
    }
}
