/*
 * Shows a list dialog for choosing an icon source: a default or current-theme entry, a gallery
 * entry, then one entry per theme activity returned by the injected IconPackLoader. newInstance
 * stores the current theme's flattened component name in the arguments, and onCreateDialog
 * unflattens it to label the first entry. Each tap is reported to the host activity through
 * IconSelectionListener, and a theme row arrives as a ComponentName built from the chosen
 * activity.
 */
package co.uk.dorvirex.notifyer.widgets.widgets.config;

import kotlin.Lazy;
import org.koin.java.KoinJavaComponent;
import iconpack.IconPackLoader;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

public class ThemeIconDialogFragment extends DialogFragment {

    /**
     * Implemented by the host activity; each tap calls exactly one of these methods.
     */
    public interface IconSelectionListener {
        void onActivitySelected(ComponentName componentName);
        void onDefaultIconSelected();
        void onGallerySelected();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        PackageManager packageManager = requireActivity().getPackageManager();
        // newInstance stores "" when there is no theme, and unflattenFromString returns null for a
        // string without '/', so that case is labelled "Default Icon".
        ComponentName currentTheme = ComponentName.unflattenFromString(requireArguments().getString(ARG_THEME_PACKAGE_NAME));
        String defaultLabel = currentTheme == null ? "Default Icon" : "Use Chosen Theme";
        if (currentTheme != null) {
            // If the theme's activity no longer resolves, the label stays "Use Chosen Theme"
            // without the suffix in brackets.
            try {
                ActivityInfo themeActivity = packageManager.getActivityInfo(currentTheme, 0);
                defaultLabel = defaultLabel + " (" + themeActivity.loadLabel(packageManager) + ")";
            } catch (PackageManager.NameNotFoundException e) {
                // Do nothing
            }
        }
        List<CharSequence> labels = new ArrayList<>();
        labels.add(defaultLabel);
        labels.add("Gallery Image");
        // The number of fixed entries before the theme activities, here 2. A tap at index 3 picks
        // themeActivities index 1.
        int offset = labels.size();
        // Queried each time the dialog is built. The click listener captures this same list, so
        // tapped indexes line up with the labels shown.
        final List<ResolveInfo> themeActivities = iconPackLoader.getValue().queryThemeActivities();
        for (final ResolveInfo info : themeActivities) {
            labels.add(info.activityInfo.loadLabel(packageManager));
        }

        return new AlertDialog.Builder(requireActivity())
                .setTitle("Icon")
                .setItems(labels.toArray(new CharSequence[labels.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The host activity must implement IconSelectionListener, or the
                        // cast throws ClassCastException when an item is tapped.
                        final IconSelectionListener listener = (IconSelectionListener) requireActivity();
                        // Indexes 0 and 1 are the fixed entries added before the theme labels.
                        if (which == 0) {
                            listener.onDefaultIconSelected();
                        } else if (which == 1) {
                            listener.onGallerySelected();
                        } else {
                            ResolveInfo selected = themeActivities.get(which - offset);
                            // Rebuilds a ComponentName from the chosen activity's package and
                            // class name for the listener.
                            listener.onActivitySelected(new ComponentName(selected.activityInfo.packageName, selected.activityInfo.name));
                        }
                    }
                }).create();
    }

    /**
     * The Lazy defers the Koin lookup until getValue is first called in onCreateDialog.
     */
    private final Lazy<IconPackLoader> iconPackLoader = KoinJavaComponent.inject(IconPackLoader.class);

    private static final String ARG_THEME_PACKAGE_NAME = "arg_theme_package_name";

    public static ThemeIconDialogFragment newInstance(ComponentName currentTheme) {
        final ThemeIconDialogFragment fragment = new ThemeIconDialogFragment();
        final Bundle bundle = new Bundle();
        // A null theme is stored as "" and flattened component names keep the "package/class"
        // form, which is what unflattenFromString parses back.
        bundle.putString(ARG_THEME_PACKAGE_NAME, currentTheme == null ? "" : currentTheme.flattenToString());
        fragment.setArguments(bundle);
        return fragment;
    }
}
