/*
 * Events sent here reach a StateMachine only while one is attached through its process(true, ...)
 * call. The machine then writes the target state back into state, so state shows the last
 * transition the machine took.
 */
package com.oblevex.justinmobile.obscured

/** The running key exchange: its state, the lock's nonce and the final response. */
class ProcessContext {
    var state: ProcessContract.ProcessState = ProcessContract.ProcessState.IDLE
    var response: ProcessResponse? = null
    var randomNonce: String? = null
        private set
    internal var machine: StateMachine<ProcessContext>? = null

    fun clear() {
        // clear resets only the nonce and the response; state and the attached machine stay as
        // they are.
        randomNonce = null
        response = null
    }

    fun setNonce(nonce: String?) {
        randomNonce = nonce
    }

    fun setEvent(event: ProcessContract.ProcessEvent) {
        // With no machine attached, or no rule for this event from the current state, the call
        // changes nothing and raises no error.
        machine?.fire(this, event.name, state) { state = it as ProcessContract.ProcessState }
    }

    fun trigger(event: ProcessContract.ProcessEvent) = setEvent(event)
}
