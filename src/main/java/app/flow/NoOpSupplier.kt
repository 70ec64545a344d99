package app.flow

/**
 * No-op lambda implementation for creating flows; always returns null.
 */
internal object NoOpSupplier : () -> Nothing? {
    /**
     * Null is the only value of type Nothing?, so this result is fixed.
     */
    override fun invoke(): Nothing? = null
}
