/*
 * Fixed resource IDs for three spacing dimensions, held as compile-time constants.
 */
package app.res;

public abstract class DimenIds {
    public static final int smallSpacing = 2131165350;
    public static final int mediumSpacing = 2131165351;
    public static final int largeSpacing = 2131165352;
}
