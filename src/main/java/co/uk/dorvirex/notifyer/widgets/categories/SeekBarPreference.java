/*
 * Holds an integer preference inside a range read from XML and is edited in a dialog whose layout
 * getDialogLayoutResource names. The constructor reads min, max, increment and units, and rejects
 * a min above max. Both the persisted value and the XML default reach the progress field through
 * setProgress, which clamps them. setProgress sets only the field and does not persist anything.
 */
package co.uk.dorvirex.notifyer.widgets.categories;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import co.uk.dorvirex.notifyer.R;

import app.styleable.StyleableIds;

public class SeekBarPreference extends DialogPreference {

    private int max;
    private int min;
    private int progress;
    private int increment;
    private CharSequence units;

    public SeekBarPreference(Context context) {
        this(context, null);
    }

    public SeekBarPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.dialogPreferenceStyle);
    }

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Preference_DialogPreference);
    }

    /**
     * Missing attributes fall back to min 0, max 10 and increment 1, and a missing units string
     * gives null. The R.styleable indexes must match positions in the
     * StyleableIds.seekBarPreference array passed to obtainStyledAttributes.
     */
    public SeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.seekBarPreference, 0, 0);
        min = a.getInteger(R.styleable.CategorySeekBarPreference_min, 0);
        max = a.getInteger(R.styleable.CategorySeekBarPreference_android_max, 10);
        increment = a.getInteger(R.styleable.CategorySeekBarPreference_increment, 1);
        units = a.getString(R.styleable.CategorySeekBarPreference_units);
        // The TypedArray must not be read after recycle, so every value is copied into a field
        // first.
        a.recycle();

        // Equal min and max are allowed, which pins progress to that single value.
        if (min > max) {
            throw new IllegalStateException("Min progress cannot be greater than Max progress.");
        }
    }

    @Override
    public int getDialogLayoutResource() {
        return R.layout.preference_dialog_seekbar;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public int getProgress() {
        return progress;
    }

    public int getIncrement() {
        return increment;
    }

    public CharSequence getUnits() {
        return units;
    }

    // Clamps the value into [min, max]
    public void setProgress(int progress) {
        // With min 0 and max 10, setProgress(15) stores 10 and setProgress(-3) stores 0. The
        // constructor guarantees min <= max, so the bounds never cross.
        this.progress = Math.max(Math.min(progress, max), min);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Reads android:defaultValue as an int and falls back to 0 when the attribute is absent.
        return a.getInt(index, 0);
    }

    // Restores the persisted value or falls back to the default one
    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // With nothing stored, the persisted read yields 0. Either path is clamped by setProgress,
        // so 0 becomes min when min is above 0.
        setProgress(restoreValue ? getPersistedInt(0) : (int) defaultValue);
    }
}
