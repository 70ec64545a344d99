/*
 * Builds an alert dialog around one EditText prefilled from its arguments and, on OK, passes the
 * typed text with the caller's code to the listener; Cancel sends nothing. Title and hint are
 * string resource ids, while the text is a plain string. All four are stored as arguments, so they
 * outlast recreation.
 */
package dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Asks for one line of text. The answer goes to the parent fragment, or else the activity, as
 * a Listener.
 */
class EditTextDialog : DialogFragment() {

    interface Listener {
        fun onTextEntered(code: Int, text: String)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val editText = EditText(requireContext())
        // A fixed id lets callers find the field, as the tests do, and lets it keep its typed text
        // when the dialog is recreated.
        editText.id = android.R.id.edit
        editText.setHint(args.getInt(HINT))
        editText.setText(args.getString(TEXT))
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getInt(TITLE))
            .setView(editText)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val listener = (parentFragment ?: activity) as Listener
                // The text is read at click time, so it may be empty.
                listener.onTextEntered(args.getInt(CODE), editText.text.toString())
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        private const val CODE = "code"
        private const val TITLE = "title"
        private const val HINT = "hint"
        private const val TEXT = "text"

        @JvmStatic
        fun newInstance(code: Int, title: Int, hint: Int, text: String?) = EditTextDialog().apply {
            arguments = Bundle().apply {
                putInt(CODE, code)
                putInt(TITLE, title)
                putInt(HINT, hint)
                putString(TEXT, text)
            }
        }
    }
}
