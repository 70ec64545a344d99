/*
 * Starts a coroutine from a two-argument function with a receiver, reporting to the given
 * completion.
 */
package app.coroutines;

import coroutineintrinsics.IntrinsicsKt;

import functions.Function2;

import internal.Checks;

import runtime.Result;
import runtime.Unit;

public abstract class CoroutineStartKt {
    public static final void startCoroutine(final Function2 function2, final Object receiver, final Continuation completion) {
        Checks.checkNotNullParameter(function2, "<this>");
        Checks.checkNotNullParameter(completion, "completion");
        // Created unintercepted, wrapped by intercepted, then resumed once with
        // Result.of(Unit.INSTANCE) to run the body.
        IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(function2, receiver, completion)).resumeWith(Result.of(Unit.INSTANCE));
    }
}
