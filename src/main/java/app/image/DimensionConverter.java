/*
 * Converts density-independent sizes and dimension resources into whole pixel counts.
 */
package app.image;

public interface DimensionConverter {
    int dpToPixels(float dp);
    int getDimensionPixelSize(int id);
}
