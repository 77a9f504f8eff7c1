/*
 * Holds an alias with its details and runs their registration as a hand-driven suspend function.
 * startRegistration builds a RegistrationCall, runs it through the token repository and writes the
 * returned token onto the owner. The RegistrationContinuation keeps the request, the owner, the
 * label and the result across a suspension.
 */
package app.melrivel.flow

import app.payment.element.RegistrationCall
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import request.RegistrationParams
import response.TokenResponse
import services.AppServices

/**
 * An alias to register with its details; the registration stores the gateway's token here.
 */
class SessionState(val alias: String, val details: Map<String, String>) {

    var token: String? = null

    companion object {

        /**
         * Registers the owner's alias: suspends on the gateway call and resumes through
         * [RegistrationContinuation]. Returns the gateway's message, or COROUTINE_SUSPENDED.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun startRegistration(owner: SessionState, completion: Continuation<Any?>): Any? {
            // A RegistrationContinuation whose label has the top bit set is being resumed, so
            // clearing that bit reuses it: Int.MIN_VALUE + 1 becomes 1. Any other completion is
            // wrapped in a new continuation.
            val continuation = if (completion is RegistrationContinuation && (completion.label and Int.MIN_VALUE) != 0) {
                completion.apply { label -= Int.MIN_VALUE }
            } else {
                RegistrationContinuation(owner, completion)
            }
            // Label 0 starts the call. Label 1 means the call has finished and its result is
            // already stored.
            when (continuation.label) {
                0 -> {
                    val request = RegistrationParams(owner.alias, owner.details)
                    continuation.request = request
                    continuation.registration = owner
                    // The label becomes 1 before the call starts, so a later resumption skips
                    // straight to reading the result.
                    continuation.label = 1
                    val repository = AppServices.tokenRepository()
                    val call: suspend () -> TokenResponse = {
                        repository.register(RegistrationCall(repository, request.alias, request.details), "Unable to start registration.")
                    }
                    // The lambda runs on this thread with the continuation. If it suspends,
                    // COROUTINE_SUSPENDED is returned to the caller unchanged.
                    val result = call.startCoroutineUninterceptedOrReturn(continuation as Continuation<TokenResponse>)
                    if (result === COROUTINE_SUSPENDED) return result
                    // A call that finished without suspending stores its value here, so the code
                    // below reads it the same way as after label 1.
                    continuation.result = Result.success(result)
                }
                1 -> {}
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // getOrThrow rethrows a failed call's exception here, before the owner's token is
            // touched.
            val response = continuation.result.getOrThrow() as TokenResponse
            // registration was set in the label 0 branch on this same continuation object, so it
            // is non-null on both paths.
            continuation.registration!!.token = response.token
            return response.message
        }
    }
}
