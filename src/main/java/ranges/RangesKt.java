/*
 * Static helpers that pick the larger or smaller of two numbers, clamp a value into a closed
 * range, and build descending or half-open int ranges.
 */
package ranges;

abstract class RangesKt extends RangeBase {
    public static int maxOf(int a, int b) {
        return a >= b ? a : b;
    }

    public static int minOf(int a, int b) {
        return a <= b ? a : b;
    }

    public static long minOf(long a, long b) {
        return a <= b ? a : b;
    }

    /**
     * Clamps to [min, max]: coerceIn(15, 0, 10) is 10 and coerceIn(-3, 0, 10) is 0, while an
     * inverted range such as min 5, max 2 throws instead.
     */
    public static int coerceIn(int value, int minimumValue, int maximumValue) {
        if (minimumValue <= maximumValue) {
            return value < minimumValue ? minimumValue : (value > maximumValue ? maximumValue : value);
        } else {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + ".");
        }
    }

    public static long coerceIn(long value, long minimumValue, long maximumValue) {
        if (minimumValue <= maximumValue) {
            return value < minimumValue ? minimumValue : (value > maximumValue ? maximumValue : value);
        } else {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + ".");
        }
    }

    /**
     * Step -1, so downTo(5, 2) runs 5, 4, 3, 2.
     */
    public static IntProgression downTo(int start, int to) {
        return IntProgression.Companion.fromClosedRange(start, to, -1);
    }

    // The end is exclusive, so nothing lies below Integer.MIN_VALUE.
    public static IntRange until(int start, int to) {
        // until(0, 5) gives 0..4; subtracting 1 from Integer.MIN_VALUE would wrap to MAX_VALUE,
        // hence the empty shortcut.
        return to <= Integer.MIN_VALUE ? IntRange.Companion.getEmpty() : new IntRange(start, to - 1);
    }
}
