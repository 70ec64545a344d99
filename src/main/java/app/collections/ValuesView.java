/*
 * Live values view over a MapBuilder, typed as a plain collection. Size, clearing, membership,
 * removal and iteration each forward to the builder's value operations. Adding is refused, and
 * removeAll and retainAll call backing.checkIsMutable before reusing the superclass
 * implementations.
 */
package app.collections;

import java.util.Collection;
import java.util.Iterator;

import basecollections.AbstractMutableCollection;

import internal.Checks;

import markers.CollectionMarker;

public final class ValuesView extends AbstractMutableCollection implements Collection, CollectionMarker {
    private final MapBuilder backing;

    public ValuesView(final MapBuilder backing) {
        Checks.checkNotNullParameter(backing, "backing");
        this.backing = backing;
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
    public boolean add(final Object element) {
        // Always throws UnsupportedOperationException, whatever the argument.
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator iterator() {
        return backing.valuesIterator();
    }

    @Override
    public boolean remove(final Object element) {
        // Passes any object, null included, to removeValue; no type filter is applied here.
        return backing.removeValue(element);
    }

    @Override
    public boolean contains(final Object element) {
        return backing.containsValue(element);
    }

    @Override
    public boolean addAll(final Collection elements) {
        Checks.checkNotNullParameter(elements, "elements");
        // Throws UnsupportedOperationException once elements has passed the parameter check.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAll(final Collection elements) {
        Checks.checkNotNullParameter(elements, "elements");
        // The mutability check runs first, even when elements is empty.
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
