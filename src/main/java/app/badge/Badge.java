package app.badge;

import android.graphics.Color;

/**
 * One row of the badge table. type 10 is a drawn (custom) badge, 20 a badge drawn from an image
 * file.
 */
public class Badge {
    public static final int TYPE_CUSTOM = 10;
    public static final int TYPE_FILE = 20;

    public int id;
    public String name;
    public int size;
    public int colorBackground;
    public int colorStroke;
    public int colorText;
    public int cornerRadius;
    public int strokeSize;
    public int type;

    /** The style of the seeded "Badge 1". */
    public static Badge createDefault() {
        Badge badge = new Badge();
        badge.name = "Badge";
        badge.size = 20;
        badge.colorBackground = 0xE1F44336;
        badge.colorStroke = Color.WHITE;
        badge.colorText = Color.WHITE;
        badge.cornerRadius = 8;
        badge.strokeSize = 1;
        badge.type = TYPE_CUSTOM;
        return badge;
    }

    /** A badge shown as an image file. */
    public static Badge createText() {
        Badge badge = createDefault();
        badge.colorBackground = Color.TRANSPARENT;
        badge.colorStroke = Color.TRANSPARENT;
        badge.cornerRadius = 0;
        badge.strokeSize = 0;
        badge.type = TYPE_FILE;
        return badge;
    }

    /** Shown instead of the count while notification access is missing. */
    public static Badge warning() {
        Badge badge = createDefault();
        badge.colorBackground = 0xFFFF9800;
        return badge;
    }

    /** A copy without the id. */
    public static Badge copy(Badge other) {
        Badge badge = new Badge();
        badge.name = other.name;
        badge.size = other.size;
        badge.colorBackground = other.colorBackground;
        badge.colorStroke = other.colorStroke;
        badge.colorText = other.colorText;
        badge.cornerRadius = other.cornerRadius;
        badge.strokeSize = other.strokeSize;
        badge.type = other.type;
        return badge;
    }
}
