/*
 * Exposes a shared random source. The static Default object is a serializable facade whose
 * nextBits defers, on each call, to the instance that RandomImpl.RandomImplHolder.create()
 * supplies once at class load.
 */
package random;

import java.io.Serializable;

import platform.RandomImpl;
import runtime.ConstructorMarker;

public abstract class DefaultRandom {
    public static final DefaultRandomImpl Default = new DefaultRandomImpl((ConstructorMarker) null);
    /**
     * Initialized after Default, but Default reads it only when nextBits runs, never during class
     * initialization.
     */
    private static final DefaultRandom impl = RandomImpl.RandomImplHolder.create();

    public static final DefaultRandom getImpl() {
        return impl;
    }

    public abstract int nextBits(int i);

    public static final class DefaultRandomImpl extends DefaultRandom implements Serializable {
        public DefaultRandomImpl(ConstructorMarker constructorMarker) {
            this();
        }

        // Every call is forwarded to the platform-provided instance.
        @Override
        public int nextBits(int bitCount) {
            return DefaultRandom.getImpl().nextBits(bitCount);
        }

        private DefaultRandomImpl() {
        }
    }
}
