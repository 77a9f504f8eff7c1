/*
 * Raised by StateMachine.processElement when no rule matches the element's name from the session's
 * owner.
 */
package com.oblevex.justinmobile.obscured

class ProcessStateException(message: String) : Exception(message)
