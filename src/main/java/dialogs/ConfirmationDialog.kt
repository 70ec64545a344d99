/*
 * Shows an OK/Cancel dialog with a title resource and, on OK, calls onConfirmed with the request
 * code given to newInstance; Cancel sends nothing. Both values are arguments, so they outlast
 * recreation.
 */
package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Asks the user to confirm an action. A yes goes to the parent fragment, or else the activity,
 * as a Listener.
 */
class ConfirmationDialog : DialogFragment() {

    interface Listener {
        fun onConfirmed(requestCode: Int)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getInt(TITLE))
            .setPositiveButton(android.R.string.ok) { _, _ ->
                ((parentFragment ?: activity) as Listener).onConfirmed(args.getInt(CODE))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        private const val CODE = "code"
        private const val TITLE = "title"

        @JvmStatic
        fun newInstance(requestCode: Int, title: Int) = ConfirmationDialog().apply {
            arguments = Bundle().apply {
                putInt(CODE, requestCode)
                putInt(TITLE, title)
            }
        }
    }
}
