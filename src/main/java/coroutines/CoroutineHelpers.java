package coroutines;

import g6.j_2;

import core.model.l_2;
import core.model.m_2;
import core.model.q_2;

import k5.d_2;

import r5.p_2;

public abstract class CoroutineHelpers {

    /**
     * Reports the failure to completion and then also rethrows it to the caller.
     */
    private static void resumeWithException(d_2 completion, Throwable throwable) {
        completion.resumeWith(l_2.b(m_2.a(throwable)));
        // sneakyThrow always throws; the outer throw only marks this path as ending.
        throw CoroutineHelpers.<RuntimeException>sneakyThrow(throwable);
    }

    public static void startCoroutineSafely(d_2 self, d_2 completion) {
        try {
            d_2 startedCoroutine = l5.b_2.b(self);
            Object result = l_2.b(q_2.a);
            j_2.c(startedCoroutine, result, null, 2, null);
        } catch (Throwable throwable) {
            // Catches Throwable, so errors too go to completion before being rethrown.
            resumeWithException(completion, throwable);
        }
    }

    public static void startCoroutineWithReceiver(p_2 self, Object recv, d_2 completion,
                                                     r5.l_2 onCancellation ) {

        try {
            d_2 uCont = l5.b_2.a(self, recv, completion);
            uCont = l5.b_2.b(uCont);
            Object result = l_2.b(q_2.a);
            j_2.b(uCont, result, onCancellation);
        } catch (Throwable throwable) {
            resumeWithException(completion, throwable);
        }
    }

    public static void startCoroutineWithReceiverDefault(p_2 self, Object recv, d_2 completion,
                                                         r5.l_2 onCancellation , int default1, Object default2) {
        // Bit 4 in default1 clears onCancellation: 4 gives null, 0 keeps the given handler.
        onCancellation = (default1 & 4) == 0 ? onCancellation : null;
        startCoroutineWithReceiver(self, recv, completion, onCancellation);
    }

    // Rethrows the throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased, so any throwable, checked or not, is thrown unchanged.
        throw (T) throwable;
    }
}
