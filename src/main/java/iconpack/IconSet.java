/*
 * Holds an icon bitmap and the layers from a pack's iconback and iconupon entries; fromIcon leaves
 * both layers null.
 */
package iconpack;

import android.graphics.Bitmap;

public class IconSet {
    public Bitmap icon;
    public Bitmap iconBack;
    public Bitmap iconUpon;

    public IconSet() {
    }

    public static IconSet fromIcon(Bitmap icon) {
        return new IconSet(icon, null, null);
    }

    public IconSet(Bitmap icon, Bitmap iconBack, Bitmap iconUpon) {
        this.icon = icon;
        this.iconBack = iconBack;
        this.iconUpon = iconUpon;
    }
}
