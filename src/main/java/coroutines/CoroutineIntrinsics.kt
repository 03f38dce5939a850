// Accesses the standard library's internal continuation classes.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

/**
 * Wraps a suspend lambda with a receiver as a Continuation that is started by the first resume.
 */
internal object CoroutineIntrinsics {
    public fun <R, T> (suspend R.() -> T).createCoroutine(
        receiver: R,
        completion: Continuation<T>
    ): Continuation<Unit> {
        // Debug probes may replace the completion, so only the returned one is used from here on.
        val probeCompletion = probeCoroutineCreated(completion)
        // A compiled suspend lambda can build a fresh instance bound to the receiver through
        // create.
        return if (this is BaseContinuationImpl) {
            create(receiver, probeCompletion)
        } else {
            val context = probeCompletion.context
            // With an empty context, the restricted continuation base is used, which carries no
            // context of its own.
            if (context === EmptyCoroutineContext) {
                object : RestrictedContinuationImpl(probeCompletion as Continuation<Any?>) {
                    private var label = 0

                    override fun invokeSuspend(result: Result<Any?>): Any? =
                        when (label) {
                            0 -> {
                                label = 1
                                // Rethrows a failure passed to the first resume before the lambda
                                // body runs.
                                result.getOrThrow()
                                (this@createCoroutine as Function2<R, Continuation<Any?>, Any?>).invoke(receiver, this)
                            }
                            1 -> {
                                label = 2
                                result.getOrThrow()
                            }
                            else -> error("This coroutine had already completed")
                        }
                }
            } else {
                object : ContinuationImpl(probeCompletion as Continuation<Any?>, context) {
                    private var label = 0

                    override fun invokeSuspend(result: Result<Any?>): Any? =
                        when (label) {
                            0 -> {
                                label = 1
                                result.getOrThrow()
                                (this@createCoroutine as Function2<R, Continuation<Any?>, Any?>).invoke(receiver, this)
                            }
                            1 -> {
                                label = 2
                                result.getOrThrow()
                            }
                            else -> error("This coroutine had already completed")
                        }
                }
            }
        }
    }

    /**
     * Only ContinuationImpl can supply a dispatcher-intercepted continuation; any other
     * continuation is returned as it is.
     */
    public fun <T> Continuation<T>.intercepted(): Continuation<T> =
        (this as? ContinuationImpl)?.intercepted() ?: this
}
