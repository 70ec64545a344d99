/*
 * Lets the user pick a SeekBarPreference value on a seek bar whose positions stand for min +
 * position × increment. onBindDialogView sizes the bar from the preference's range, places the
 * thumb at the stored value and keeps the value label in step with it. onDialogClosed turns the
 * final position back into a value and stores it only on OK.
 */
package categories

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceDialogFragmentCompat
import co.uk.dorvirex.notifyer.R
import co.uk.dorvirex.notifyer.badges.SimpleOnSeekBarChangedListener
import co.uk.dorvirex.notifyer.widgets.categories.SeekBarPreference

/**
 * Edits a SeekBarPreference's value in steps of its increment between its min and max; OK
 * stores it in the preference.
 */
class SeekBarPreferenceDialog : PreferenceDialogFragmentCompat() {
    private lateinit var seekBar: SeekBar

    private val seekBarPreference get() = preference as SeekBarPreference

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        val preference = seekBarPreference
        val valueText = view.findViewById<TextView>(R.id.seekbar_value)
        seekBar = view.findViewById(R.id.seekbar)
        // The bar counts steps, not values: min 10, max 100 and increment 5 give a bar max of 18.
        seekBar.max = (preference.max - preference.min) / preference.increment
        val showValue = { progress: Int -> valueText.text = "${valueOf(progress)}${preference.units ?: ""}" }
        seekBar.setOnSeekBarChangeListener(object : SimpleOnSeekBarChangedListener() {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = showValue(progress)
        })
        // The listener is set first, so this move refreshes the label. Integer division rounds a
        // value between steps down: a stored 32 gives position 4, shown as 30.
        seekBar.progress = (preference.progress - preference.min) / preference.increment
        // Setting an unchanged position reports nothing, so the label is also filled here.
        showValue(seekBar.progress)
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        if (positiveResult) {
            seekBarPreference.setProgress(valueOf(seekBar.progress))
        }
    }

    private fun valueOf(progress: Int) = seekBarPreference.min + progress * seekBarPreference.increment

    companion object {
        /**
         * The base class reads the key under ARG_KEY to find the preference again.
         */
        fun newInstance(preference: Preference) = SeekBarPreferenceDialog().apply {
            arguments = Bundle(1).apply { putString(ARG_KEY, preference.key) }
        }
    }
}
