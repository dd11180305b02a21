/*
 * Starts a coroutine by intercepting a continuation and resuming it with Unit through the
 * cancellable dispatch path. If starting throws, the error is passed to completion as a failed
 * result and then rethrown unchecked to the caller. The receiver variant first builds the
 * coroutine from a two-argument function and its receiver. The default variant clears the
 * cancellation callback when bit 4 of its mask is set.
 */
package coroutines;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.internal.DispatchedContinuationKt;

public abstract class CoroutineHelpers {

    private static void resumeWithException(Continuation completion, Throwable throwable) {
        completion.resumeWith(ResultKt.createFailure(throwable));
        // sneakyThrow itself throws, so the outer throw is never reached, and checked throwables
        // escape without being declared.
        throw CoroutineHelpers.<RuntimeException>sneakyThrow(throwable);
    }

    public static void startCoroutineSafely(Continuation self, Continuation completion) {
        try {
            Continuation startedCoroutine = IntrinsicsKt.intercepted(self);
            Object result = Unit.INSTANCE;
            DispatchedContinuationKt.resumeCancellableWith(startedCoroutine, result, null);
        } catch (Throwable throwable) {
            resumeWithException(completion, throwable);
        }
    }

    public static void startCoroutineWithReceiver(Function2 self, Object recv, Continuation completion,
                                                     Function1 onCancellation ) {

        try {
            Continuation uCont = IntrinsicsKt.createCoroutineUnintercepted(self, recv, completion);
            uCont = IntrinsicsKt.intercepted(uCont);
            Object result = Unit.INSTANCE;
            DispatchedContinuationKt.resumeCancellableWith(uCont, result, onCancellation);
        } catch (Throwable throwable) {
            resumeWithException(completion, throwable);
        }
    }

    public static void startCoroutineWithReceiverDefault(Function2 self, Object recv, Continuation completion,
                                                         Function1 onCancellation , int default1, Object default2) {
        // The callback becomes null when mask bit 4 is set and is kept otherwise; e.g. mask 5
        // drops it and mask 3 keeps it.
        onCancellation = (default1 & 4) == 0 ? onCancellation : null;
        startCoroutineWithReceiver(self, recv, completion, onCancellation);
    }

    // Rethrows the throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
