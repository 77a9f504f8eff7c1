/*
 * Keeps the state of a suspended SessionState.startRegistration call; each resume stores the
 * incoming result, marks label and calls startRegistration again, passing this object so it can
 * continue from there.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.melrivel.flow

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import request.RegistrationParams

/**
 * Holds the suspended state of [SessionState.startRegistration].
 */
internal class RegistrationContinuation(
    val owner: SessionState,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var label: Int = 0
    var request: RegistrationParams? = null
    var registration: SessionState? = null
    var result: Result<Any?> = Result.success(null)

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the sign bit and keeps the lower bits, so label turns negative; for example, 2
        // becomes -2147483646.
        label = this.label or Integer.MIN_VALUE
        return SessionState.startRegistration(owner, this)
    }
}
