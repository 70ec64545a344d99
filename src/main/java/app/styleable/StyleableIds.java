package app.styleable;

import co.uk.dorvirex.notifyer.R;

/**
 * The attribute sets that the app's own views and preferences read.
 */
public final class StyleableIds {
    public static final int[] seekBarPreference = R.styleable.CategorySeekBarPreference;

    private StyleableIds() {
    }
}
