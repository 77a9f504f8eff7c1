/*
 * Writes each fired transition to the debug log as from --event--> to, such as IDLE
 * --enableIndication--> ENABLE_INDICATION.
 */
package com.oblevex.justinmobile.obscured

import com.oblevex.justinmobile.sdk.util.commons.util.logger.LoggerFactory

/** Logs every transition. */
class DefaultStateListener : StateMachine.StateListener {
    override fun onTransition(rule: TransitionRule) {
        LoggerFactory.getLogger(DefaultStateListener::class.java).debug("${rule.from} --${rule.event}--> ${rule.to}")
    }
}
