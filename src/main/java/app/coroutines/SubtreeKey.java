/*
 * Key that records the top of its base-key chain and matches either itself or that top key.
 * castElement narrows an element through the supplied function.
 */
package app.coroutines;

import functions.Function1;

import internal.Checks;

public abstract class SubtreeKey implements CoroutineContext.Key {
    private final Function1 safeCast;
    private final CoroutineContext.Key topKey;

    public SubtreeKey(final CoroutineContext.Key baseKey, final Function1 safeCast) {
        Checks.checkNotNullParameter(baseKey, "baseKey");
        Checks.checkNotNullParameter(safeCast, "safeCast");
        this.safeCast = safeCast;
        // Collapses chains: for a plain key K, both SubtreeKey(K) and SubtreeKey(SubtreeKey(K))
        // store K, so the outer key does not match the intermediate one.
        topKey = (baseKey instanceof SubtreeKey) ? ((SubtreeKey)baseKey).topKey : baseKey;
    }

    public final boolean matches(final CoroutineContext.Key key) {
        Checks.checkNotNullParameter(key, "key");
        return key == this || topKey == key;
    }

    public final CoroutineContext.Element castElement(final CoroutineContext.Element element) {
        Checks.checkNotNullParameter(element, "element");
        return (CoroutineContext.Element)this.safeCast.invoke(element);
    }
}
