/*
 * Entry-set base that accepts any object in contains and remove. It returns false for anything
 * that is not a Map.Entry, and passes real entries to two abstract hooks that a subclass binds to
 * its backing map.
 */
package app.collections;

import java.util.Map;

import basecollections.AbstractMutableSet;

import internal.Checks;

public abstract class AbstractEntrySet extends AbstractMutableSet {

    public abstract boolean containsInBacking(final Map.Entry entry);
    public abstract boolean removeFromBacking(final Map.Entry entry);

    public final boolean containsEntry(final Map.Entry element) {
        Checks.checkNotNullParameter(element, "element");
        return containsInBacking(element);
    }

    @Override
    public final boolean contains(final Object element) {
        boolean result;
        // instanceof is false for null as well, so contains(null) returns false without reaching
        // the backing map.
        if(element instanceof Map.Entry) {
            result = containsEntry((Map.Entry)element);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public final boolean remove(final Object element) {
        boolean result;
        if(element instanceof Map.Entry) {
            result = removeFromBacking((Map.Entry)element);
        } else {
            result = false;
        }
        return result;
    }
}
