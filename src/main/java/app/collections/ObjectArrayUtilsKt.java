/*
 * Static helpers for Object arrays: allocation with a size check, a resizing copy, and nulling of
 * single slots or ranges.
 */
package app.collections;

import java.util.Arrays;

import internal.Checks;

public abstract class ObjectArrayUtilsKt {
    public static final Object[] arrayOfNulls(final int size) {
        if(size < 0) {
            throw new IllegalArgumentException("capacity must be non-negative.");
        }
        return new Object[size];
    }

    public static final Object[] copyOfSize(final Object[] objects, final int newSize) {
        Checks.checkNotNullParameter(objects, "<this>");

        // Truncates or pads with null: copying [a, b, c] to size 2 gives [a, b], and to size 5
        // gives [a, b, c, null, null].
        final Object[] result = Arrays.copyOf(objects, newSize);
        Checks.checkNotNullExpressionValue(result, "copyOf(...)");
        return result;
    }

    public static final void setNullAt(final Object[] objects, final int index) {
        Checks.checkNotNullParameter(objects, "<this>");
        objects[index] = null;
    }

    public static final void fillNullRange(final Object[] objects, final int from, final int to) {
        Checks.checkNotNullParameter(objects, "<this>");

        // Clears indices from through to-1; when from >= to, nothing is cleared.
        for (int index = from; index < to; index++) {
            setNullAt(objects, index);
        }
    }
}
