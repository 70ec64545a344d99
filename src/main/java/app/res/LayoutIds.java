/*
 * Fixed resource ID for the main layout, held as a compile-time constant.
 */
package app.res;

public abstract class LayoutIds {
    public static final int mainLayout = 2130969572;
}
