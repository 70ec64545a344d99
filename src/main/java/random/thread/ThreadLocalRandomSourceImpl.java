/*
 * Supplies the calling thread's ThreadLocalRandom as this AbstractRandom's Random, with a non-null
 * check on the value returned.
 */
package random.thread;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import random.AbstractRandom;
import runtime.Checks;

public final class ThreadLocalRandomSourceImpl extends AbstractRandom {
    @Override
    public Random getRandom() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        Checks.checkNotNullExpressionValue(current, "current(...)");
        return current;
    }
}
