package co.uk.dorvirex.notifyer.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import co.uk.dorvirex.notifyer.R;

/**
 * Stand-in for the purchase dialog of the billing service, which is not available here: it offers
 * Notifyer Plus and says that it cannot be bought in this build.
 */
public class BillingDialog extends DialogFragment {

    public static BillingDialog newInstance() {
        return new BillingDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.billing_title)
                .setMessage(R.string.billing_unavailable)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
