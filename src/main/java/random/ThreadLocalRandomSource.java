/*
 * Supplies the java.util.Random held by a ThreadLocalHolder, checked to be non-null, each time
 * getRandom is called.
 */
package random;

import java.util.Random;

import runtime.Checks;

public final class ThreadLocalRandomSource extends AbstractRandom {
    private final ThreadLocalHolder holder = new ThreadLocalHolder();

    @Override
    public Random getRandom() {
        Object obj = this.holder.get();
        Checks.checkNotNullExpressionValue(obj, "get(...)");
        return (Random) obj;
    }
}
