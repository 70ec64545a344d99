package app.flow

import app.flow.internal.combineInternal

/**
 * Combines five flows and transforms their values into a single flow.
 */
fun <T1, T2, T3, T4, T5, R> combine(
    flow1: Flow<T1>,
    flow2: Flow<T2>,
    flow3: Flow<T3>,
    flow4: Flow<T4>,
    flow5: Flow<T5>,
    transform: suspend (T1, T2, T3, T4, T5) -> R
): Flow<R> = object : Flow<R> {
    // Each collection starts a fresh combineInternal run, so the returned flow can be collected
    // more than once.
    override suspend fun collect(collector: FlowCollector<R>) {
        // The array order fixes the indexes of args, so args[0] through args[4] map to flow1
        // through flow5. The casts are unchecked because generic types are erased.
        collector.combineInternal(
            arrayOf<Flow<*>>(flow1, flow2, flow3, flow4, flow5),
            noOpSupplier()
        ) { args ->
            @Suppress("UNCHECKED_CAST")
            emit(transform(args[0] as T1, args[1] as T2, args[2] as T3, args[3] as T4, args[4] as T5))
        }
    }
}

/**
 * Combines three flows and transforms their values into a single flow.
 */
fun <T1, T2, T3, R> combine(
    flow1: Flow<T1>,
    flow2: Flow<T2>,
    flow3: Flow<T3>,
    transform: suspend (T1, T2, T3) -> R
): Flow<R> = object : Flow<R> {
    override suspend fun collect(collector: FlowCollector<R>) {
        // The argument order here must match the index casts below.
        collector.combineInternal(
            arrayOf<Flow<*>>(flow1, flow2, flow3),
            noOpSupplier()
        ) { args ->
            @Suppress("UNCHECKED_CAST")
            emit(transform(args[0] as T1, args[1] as T2, args[2] as T3))
        }
    }
}

/**
 * Combines two flows and transforms their values into a single flow.
 */
fun <T1, T2, R> combine(
    flow1: Flow<T1>,
    flow2: Flow<T2>,
    transform: suspend (T1, T2) -> R
): Flow<R> = flowCombine(flow1, flow2, transform)

/**
 * Combines two flows and emits the transformed values of each combination.
 */
fun <T1, T2, R> combineWith(
    flow1: Flow<T1>,
    flow2: Flow<T2>,
    transform: suspend (T1, T2) -> R
): Flow<R> = object : Flow<R> {
    override suspend fun collect(collector: FlowCollector<R>) {
        // The index casts rely on flow1 and flow2 being passed in this order.
        collector.combineInternal(
            arrayOf<Flow<*>>(flow1, flow2),
            noOpSupplier()
        ) { args ->
            @Suppress("UNCHECKED_CAST")
            emit(transform(args[0] as T1, args[1] as T2))
        }
    }
}

/**
 * Returns a no-op lambda supplier.
 */
fun noOpSupplier(): () -> Nothing? = createNoOpSupplier()

/**
 * Returns the shared NoOpSupplier object, so no new lambda is allocated per call.
 */
private fun createNoOpSupplier(): () -> Nothing? = NoOpSupplier
