/*
 * Shows the badge colours as a single-choice list and reports the chosen one with the caller's
 * request code. Values come from the badge_colors typed array and labels from badge_color_names,
 * matched by index, so both arrays must list the same colours in the same order. The request code
 * and the current colour travel in the arguments, so they outlast recreation.
 */
package co.uk.dorvirex.notifyer.badges;

import android.app.Dialog;
import android.content.res.TypedArray;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import co.uk.dorvirex.notifyer.R;

/**
 * Offers the badge colours by name, the current one checked. The chosen colour goes to the parent
 * fragment, or else the activity, as a Listener.
 */
public class ColorPickerDialog extends DialogFragment {
    private static final String ARG_REQUEST_CODE = "request_code";
    private static final String ARG_COLOR = "color";

    public interface Listener {
        void onColorSelected(int requestCode, int color);
    }

    public static ColorPickerDialog newInstance(int requestCode, int color) {
        ColorPickerDialog dialog = new ColorPickerDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_REQUEST_CODE, requestCode);
        args.putInt(ARG_COLOR, color);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int requestCode = requireArguments().getInt(ARG_REQUEST_CODE);
        TypedArray array = getResources().obtainTypedArray(R.array.badge_colors);
        int[] colors = new int[array.length()];
        // Stays -1, which leaves no row checked, when the current colour is not in the array.
        int checked = -1;
        for (int i = 0; i < colors.length; i++) {
            // An entry that is not a colour reads as 0.
            colors[i] = array.getColor(i, 0);
            if (colors[i] == requireArguments().getInt(ARG_COLOR)) {
                checked = i;
            }
        }
        array.recycle();
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.dialog_title_color)
                .setSingleChoiceItems(R.array.badge_color_names, checked, (dialog, which) -> {
                    // The parent fragment when nested, or else the activity, must implement
                    // Listener, or the cast fails.
                    Object listener = getParentFragment() != null ? getParentFragment() : getActivity();
                    ((Listener) listener).onColorSelected(requestCode, colors[which]);
                    // Picking a row reports the colour and closes at once; Cancel sends nothing.
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
