package co.uk.dorvirex.notifyer.widgets.widgets.config;

import Z0.e_2;
import iconpack.IconPackLoader;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import androidx.fragment.app.n_2;

import java.util.ArrayList;
import java.util.List;

public class ThemeIconDialogFragment extends n_2 {

    public interface IconSelectionListener {
        void onActivitySelected(ComponentName componentName);
        void onDefaultIconSelected();
    }

    @Override
    public Dialog Y1(Bundle savedInstanceState) {

        PackageManager packageManager = m().getPackageManager();
        ComponentName currentTheme = ComponentName.unflattenFromString(t().getString(ARG_THEME_PACKAGE_NAME));
        // The suffix is added only when the stored component resolves. A missing activity keeps
        // the plain label.
        String label_additional = currentTheme == null ? "Default Icon" : "Use Chosen Theme";
        if (currentTheme != null) {
            try {
                ActivityInfo a = packageManager.getActivityInfo(currentTheme, 0);
                label_additional = label_additional + " (" + a.loadLabel(packageManager) + ")";
            } catch (PackageManager.NameNotFoundException e) {
                // Do nothing
            }
        }
        List<CharSequence> labels = new ArrayList<>();
        labels.add(label_additional);
        // The number of fixed entries before the theme activities, here 1. A tap at index 3 picks
        // themeActivities index 2.
        int offset = labels.size();
        // Kept final so the click handler indexes the same list that built the labels.
        final List<ResolveInfo> themeActivities = ((IconPackLoader) themeProviderLazy.getValue()).queryThemeActivities();
        for (final ResolveInfo info : themeActivities) {
            labels.add(info.activityInfo.loadLabel(packageManager));
        }

        return new androidx.appcompat.app.b_2.a_2(m())
                .q("Icon")
                .f(labels.toArray(new CharSequence[labels.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The object returned by m() must implement IconSelectionListener, or the
                        // cast throws ClassCastException when an item is tapped.
                        final IconSelectionListener listener = (IconSelectionListener) m();
                        // Index 0 is always the single fixed entry added before the theme labels.
                        if (which == 0) {
                            listener.onDefaultIconSelected();
                        } else {
                            ResolveInfo selected = themeActivities.get(which - offset);
                            listener.onActivitySelected(new ComponentName(selected.activityInfo.packageName, selected.activityInfo.name));
                        }
                    }
                }).a();
    }

    private final e_2 themeProviderLazy = d2.b_2.d(IconPackLoader.class);

    private static final String ARG_THEME_PACKAGE_NAME = "arg_theme_package_name";

    public static ThemeIconDialogFragment newInstance(ComponentName currentTheme) {
        final ThemeIconDialogFragment fragment = new ThemeIconDialogFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(ARG_THEME_PACKAGE_NAME, currentTheme == null ? "" : currentTheme.flattenToString());
        fragment.D1(bundle);
        return fragment;
    }
}
