/*
 * Implements DimensionConverter on top of an Android Resources object, converting through the
 * display metrics captured at construction.
 */
package app.image;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class ResourceDimensionConverter implements DimensionConverter {
    private final DisplayMetrics displayMetrics;
    private final Resources resources;

    public ResourceDimensionConverter(Resources resources) {
        this.resources = resources;
        // Read once here and used by every dpToPixels call.
        this.displayMetrics = resources.getDisplayMetrics();
    }

    @Override
    public int getDimensionPixelSize(int id) {
        return this.resources.getDimensionPixelSize(id);
    }

    /**
     * Example: at density 2.0, 10.25 dp is 20.5 px and rounds to 21.
     */
    @Override
    public int dpToPixels(float dp) {
        // The float result is rounded to the nearest pixel, so 1.5 px becomes 2.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.displayMetrics));
    }
}
