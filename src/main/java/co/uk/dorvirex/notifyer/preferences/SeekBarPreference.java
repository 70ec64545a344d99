/*
 * A dialog preference that holds an int kept within [min, max]. The bounds, step and summary are
 * read from styled attributes by the four-argument constructor, which the shorter constructors all
 * reach. The stored default is read as an int, and setValue, which does the clamping, applies
 * either the default or the restored value.
 */
package co.uk.dorvirex.notifyer.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.preference.DialogPreference;
import android.util.AttributeSet;

import co.uk.dorvirex.notifyer.Attributes;
import co.uk.dorvirex.notifyer.R;

public class SeekBarPreference extends DialogPreference {

    /**
     * value stays 0 until setValue runs, even when 0 lies outside [min, max].
     */
    private int    value, min, max, step;
    private CharSequence summary;

    public SeekBarPreference(final Context context) {
        this(context, null);
    }

    public SeekBarPreference(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.dialogPreferenceStyle);
    }

    public SeekBarPreference(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Preference_DialogPreference);
    }

    public SeekBarPreference(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, Attributes.BadgedIconStyleable.SeekBarPreference, 0, 0);
        // When the attributes are absent, the defaults are min 0, max 10 and step 1, and summary
        // is null.
        min = styledAttributes.getInteger(2, 0);
        max = styledAttributes.getInteger(1, 10);
        step = styledAttributes.getInteger(7, 1);
        summary = styledAttributes.getString(6);
        styledAttributes.recycle();

        // min equal to max is accepted, and it pins every value to that number.
        if (min > max) {
            throw new IllegalStateException("Min progress cannot be greater than Max progress.");
        }
    }

    public int getValue() {
        return value;
    }

    @Override
    protected Object a(final TypedArray a, final int index) {
        return a.getInt(index, 0);
    }

    /**
     * When restoreValue is false, defaultValue must be a non-null Integer, or the unboxing cast
     * throws.
     */
    @Override
    protected void a(final boolean restoreValue, final Object defaultValue) {
        // Restores the persisted value, otherwise applies the default one
        setValue(restoreValue ? d(0) : (Integer) defaultValue);
    }

    public void setValue(final int value) {
        // With min 0 and max 10, 15 becomes min(15,10)=10, then max(10,0)=10. -3 becomes
        // min(-3,10)=-3, then max(-3,0)=0.
        this.value = Math.max(Math.min(value, max), min);
    }

    @Override
    public int j() {
        return R.layout.dialog_preference_seekbar;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getStep() {
        return step;
    }

    public CharSequence getSummary() {
        return summary;
    }
}
