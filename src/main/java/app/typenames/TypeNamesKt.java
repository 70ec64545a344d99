/*
 * Caches class names per KClass in a map from PlatformTools. nameOf reads the cache and falls back
 * to computeName, which asks PlatformTools for the name and stores it.
 */
package app.typenames;

import java.util.Map;

import internal.Checks;

import platform.PlatformTools;

import reflect.KClass;

public abstract class TypeNamesKt {
    private static final Map nameCache;

    static {
        nameCache = PlatformTools.INSTANCE.newMap();
    }

    public static final String nameOf(final KClass $this$nameOf) {
        Checks.checkNotNullParameter($this$nameOf, "<this>");
        final String s = (String) nameCache.get($this$nameOf);
        return (s == null) ? computeName($this$nameOf) : s;
    }

    /**
     * Always queries and overwrites the cache entry, even when a name is already stored.
     */
    public static final String computeName(final KClass $this$computeName) {
        Checks.checkNotNullParameter($this$computeName, "<this>");
        final String name = PlatformTools.INSTANCE.getClassName($this$computeName);
        nameCache.put($this$computeName, name);
        return name;
    }
}
