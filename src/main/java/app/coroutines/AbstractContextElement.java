/*
 * Base for a coroutine context element identified by a fixed key supplied at construction. It
 * stores only that key. It forwards get, minusKey, plus and fold to the shared default
 * implementations on CoroutineContext.Element, passing itself as the element.
 */
package app.coroutines;

import functions.Function2;

import internal.Checks;

public abstract class AbstractContextElement implements CoroutineContext.Element {
    private final CoroutineContext.Key key;

    public AbstractContextElement(final CoroutineContext.Key key) {
        Checks.checkNotNullParameter(key, "key");
        this.key = key;
    }

    @Override
    public CoroutineContext.Key getKey() {
        return key;
    }

    @Override
    public CoroutineContext minusKey(final CoroutineContext.Key key) {
        // Each override passes this as the element, so the default logic works on the subclass
        // instance.
        return CoroutineContext.Element.DefaultImpls.minusKey(this, key);
    }

    @Override
    public CoroutineContext.Element get(final CoroutineContext.Key key) {
        return CoroutineContext.Element.DefaultImpls.get(this, key);
    }

    @Override
    public CoroutineContext plus(final CoroutineContext context) {
        return CoroutineContext.Element.DefaultImpls.plus(this, context);
    }

    @Override
    public Object fold(final Object initial, final Function2 operation) {
        return CoroutineContext.Element.DefaultImpls.fold(this, initial, operation);
    }
}
