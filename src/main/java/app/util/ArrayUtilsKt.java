/*
 * Static helpers for sorted primitive arrays and array sizing: binary searches that encode a
 * missing value's insertion point, and sizes rounded up to a power of two minus 12 bytes.
 */
package app.util;

import runtime.Checks;

public abstract class ArrayUtilsKt {

    public static final int[] EMPTY_INT_ARRAY = new int[0];

    public static final long[] EMPTY_LONG_ARRAY = new long[0];

    public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

    /**
     * Only the first size entries are searched, and they must be in ascending order. A miss
     * returns ~insertionPoint, which is always negative: 5 in [1, 3, 7] gives ~2 = -3.
     */
    public static final int binarySearch(int[] array, int size, int value) {
        Checks.checkNotNullParameter(array, "array");
        int high = size - 1;
        int low = 0;
        while (low <= high) {
            // The unsigned shift keeps the midpoint right even if low + high overflows.
            int mid = (low + high) >>> 1;
            int midValue = array[mid];
            if (midValue < value) {
                low = mid + 1;
            } else {
                if (midValue <= value) {
                    return mid;
                }
                high = mid - 1;
            }
        }
        return ~low;
    }

    public static final int binarySearchLong(long[] array, int size, long value) {
        Checks.checkNotNullParameter(array, "array");
        int high = size - 1;
        int low = 0;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            long midValue = array[mid];
            if (midValue < value) {
                low = mid + 1;
            } else {
                if (midValue <= value) {
                    return mid;
                }
                high = mid - 1;
            }
        }
        return ~low;
    }

    public static final boolean equal(Object first, Object second) {
        return Checks.areEqual(first, second);
    }

    /**
     * Returns the first 2^shift − 12 that is at least need, for shift 4 to 31; 100 gives 116.
     * Larger needs are returned unchanged.
     */
    public static final int idealByteArraySize(int need) {
        for (int shift = 4; shift < 32; shift++) {
            int size = (1 << shift) - 12;
            if (need <= size) {
                return size;
            }
        }
        return need;
    }

    /**
     * Rounds in bytes and divides back: 20 ints is 80 bytes, which rounds to 116, giving 29.
     */
    public static final int idealIntArraySize(int need) {
        return idealByteArraySize(need * 4) / 4;
    }

    public static final int idealLongArraySize(int need) {
        return idealByteArraySize(need * 8) / 8;
    }
}
