/*
 * Models a closed integer range first..last with step 1, adding value equality, hashing and a text
 * form on top of IntProgression. A range is empty when first exceeds last. Every empty range
 * counts as equal to every other, and the companion holds one shared empty instance.
 */
package ranges;

import runtime.ConstructorMarker;

public final class IntRange extends IntProgression {
    /**
     * 1..0 has first > last, so it is empty.
     */
    private static final IntRange EMPTY = new IntRange(1, 0);
    public static final CompanionObject Companion = new CompanionObject((ConstructorMarker)null);

    public IntRange(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof IntRange) {
            // Bounds are compared only if at least one side is non-empty, so 5..3 equals 1..0.
            if (!this.isEmpty() || !((IntRange)other).isEmpty()) {
                if (this.first() != ((IntRange)other).first() || this.last() != ((IntRange)other).last()) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    public Integer getLast() {
        return this.last();
    }

    public Integer getFirst() {
        return this.first();
    }

    @Override
    public int hashCode() {
        // All empty ranges hash to -1, matching equals; 2..4 hashes to 2*31+4 = 66.
        return this.isEmpty() ? -1 : this.first() * 31 + this.last();
    }

    @Override
    public boolean isEmpty() {
        return this.first() > this.last();
    }

    @Override
    public String toString() {
        return this.first() + ".." + this.last();
    }

    public static final class CompanionObject {
        public final IntRange getEmpty() {
            return IntRange.EMPTY;
        }

        private CompanionObject() {
        }

        public CompanionObject(ConstructorMarker constructorMarker) {
            this();
        }
    }
}
