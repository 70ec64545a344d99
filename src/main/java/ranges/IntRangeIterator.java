/*
 * Iterates ints from first toward last by step, in either direction, ending once the value equal
 * to last has been returned. A flag set in the constructor records whether any element remains.
 */
package ranges;

import iterators.AbstractIterator;

import java.util.NoSuchElementException;

public final class IntRangeIterator extends AbstractIterator {
    private final int step;
    private boolean hasNextFlag;
    private final int last;
    private int next;

    public IntRangeIterator(int first, int last, int step) {
        this.step = step;
        this.last = last;
        boolean hasElements;
        if (this.step > 0) {
            hasElements = first <= last;
        } else {
            hasElements = first >= last;
        }

        this.hasNextFlag = hasElements;
        // With no elements, next is set to last so the first nextInt takes the value == last
        // branch and throws.
        this.next = this.hasNextFlag ? first : this.last;
    }

    @Override
    public boolean hasNext() {
        return this.hasNextFlag;
    }

    @Override
    public int nextInt() {
        int value = this.next;
        // Ends on an exact match, so last must lie whole steps from first: (1, 7, 3) yields 1, 4,
        // 7.
        if (value == this.last) {
            if (!this.hasNextFlag) {
                throw new NoSuchElementException();
            }

            this.hasNextFlag = false;
        } else {
            this.next += this.step;
        }

        return value;
    }
}
