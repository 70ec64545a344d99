/*
 * Wraps a LinkedHashMap in access order, so a get or put of a present key moves its entry to the
 * end, and iteration runs from least to most recently used. Nothing here evicts entries, so the
 * map grows until remove is called.
 */
package app.util;

import java.util.LinkedHashMap;
import java.util.Set;

import runtime.Checks;

public final class LruCache {

    private final LinkedHashMap map;

    public LruCache(int initialCapacity, float loadFactor) {
        this.map = new LinkedHashMap<>(initialCapacity, loadFactor, true);
    }

    public final Object get(Object key) {
        Checks.checkNotNullParameter(key, "key");
        return this.map.get(key);
    }

    /**
     * A live view of the map, with the least recently used entry first.
     */
    public final Set getEntries() {
        Set entrySet = this.map.entrySet();
        Checks.checkNotNullExpressionValue(entrySet, "map.entries");
        return entrySet;
    }

    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    public final Object put(Object key, Object value) {
        Checks.checkNotNullParameter(key, "key");
        Checks.checkNotNullParameter(value, "value");
        return this.map.put(key, value);
    }

    public final Object remove(Object key) {
        Checks.checkNotNullParameter(key, "key");
        return this.map.remove(key);
    }

}
