/*
 * Live entry-set view over a MapBuilder that keeps no elements of its own, so every call reflects
 * the builder's current contents. Size, emptiness, clearing, membership, removal and iteration all
 * delegate to the builder. Adding is refused, and bulk removal and retention call
 * backing.checkIsMutable before reusing the superclass algorithms.
 */
package app.collections;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import internal.Checks;

public final class EntriesView extends AbstractEntrySet {
    private final MapBuilder backing;

    public EntriesView(final MapBuilder backing) {
        Checks.checkNotNullParameter(backing, "backing");
        this.backing = backing;
    }

    public boolean addEntry(final Map.Entry element) {
        Checks.checkNotNullParameter(element, "element");
        // Always throws UnsupportedOperationException, after the parameter check.
        throw new UnsupportedOperationException();
    }

    @Override
    public int getSize() {
        return backing.size();
    }

    @Override
    public void clear() {
        backing.clear();
    }

    @Override
    public boolean isEmpty() {
        return backing.isEmpty();
    }

    @Override
    public boolean containsInBacking(final Map.Entry element) {
        Checks.checkNotNullParameter(element, "element");
        return backing.containsEntry(element);
    }

    @Override
    public boolean containsAll(final Collection elements) {
        Checks.checkNotNullParameter(elements, "elements");
        // Passes the whole collection to the builder's containsAllEntries instead of testing each
        // element through contains.
        return backing.containsAllEntries(elements);
    }

    @Override
    public boolean removeFromBacking(final Map.Entry element) {
        Checks.checkNotNullParameter(element, "element");
        return backing.removeEntry(element);
    }

    @Override
    public Iterator iterator() {
        return backing.entriesIterator();
    }

    @Override
    public boolean add(final Object element) {
        // The cast runs before addEntry, so a non-entry argument ends in ClassCastException rather
        // than UnsupportedOperationException.
        return addEntry((Map.Entry)element);
    }

    @Override
    public boolean addAll(final Collection elements) {
        Checks.checkNotNullParameter(elements, "elements");
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAll(final Collection elements) {
        Checks.checkNotNullParameter(elements, "elements");
        // checkIsMutable is called unconditionally before the superclass loop, so the check
        // happens even when elements is empty or matches nothing.
        backing.checkIsMutable();
        return super.removeAll(elements);
    }

    @Override
    public boolean retainAll(final Collection elements) {
        Checks.checkNotNullParameter(elements, "elements");
        backing.checkIsMutable();
        return super.retainAll(elements);
    }
}
