/*
 * Live key-set view over a MapBuilder that holds no state of its own. Size, clearing, membership,
 * removal and iteration each forward to the builder's key operations. Adding is refused, and
 * removeAll and retainAll call backing.checkIsMutable before reusing the superclass
 * implementations.
 */
package app.collections;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import basecollections.AbstractMutableSet;

import internal.Checks;

import markers.CollectionMarker;

public final class KeysView extends AbstractMutableSet implements Set, CollectionMarker {
    private final MapBuilder backing;

    public KeysView(final MapBuilder backing) {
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
        // Always throws UnsupportedOperationException, whatever the argument, null included.
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator iterator() {
        return backing.keysIterator();
    }

    @Override
    public boolean remove(final Object element) {
        // Unlike the entry view, no type filter is applied: any object, including null, goes
        // straight to removeKey.
        return backing.removeKey(element);
    }

    @Override
    public boolean contains(final Object element) {
        return backing.containsKey(element);
    }

    @Override
    public boolean addAll(final Collection elements) {
        Checks.checkNotNullParameter(elements, "elements");
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAll(final Collection elements) {
        Checks.checkNotNullParameter(elements, "elements");
        // Runs before the superclass removal, so the mutability check applies even if nothing
        // would be removed.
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
