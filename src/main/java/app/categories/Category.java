package app.categories;

import android.content.ComponentName;

/**
 * One row of widget_categories_table. A category sets the look of all its widgets.
 * index, color, dimmed and showSecondIcon have no column and keep their defaults when read back.
 */
public class Category {
    public int id;
    public int index;
    public String name;
    public int color;
    /** "top" or "center". */
    public String position;
    /** The icon pack's flattened ComponentName, or "" for the app icons. */
    public String theme;
    public boolean hideIcon;
    public boolean hideLabel;
    public int iconSize;
    public int iconPadding;
    public int labelSize;
    public int labelPosition;
    public String labelFont;
    public int badgeId;
    public int badgePosition;
    public boolean hideOnZero;
    public boolean shadow;
    public boolean dimmed;
    public boolean showSecondIcon;

    public ComponentName getThemeComponentName() {
        return theme == null || theme.isEmpty() ? null : ComponentName.unflattenFromString(theme);
    }

    public void setThemeComponentName(ComponentName componentName) {
        theme = componentName == null ? "" : componentName.flattenToString();
    }
}
