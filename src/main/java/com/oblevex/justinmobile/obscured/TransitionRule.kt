package com.oblevex.justinmobile.obscured

import java.io.Serializable

/** One edge of a [StateMachine]: the event named [event] moves a session from [from] to [to]. */
data class TransitionRule(val from: ProcessStateValue, val event: String, val to: ProcessStateValue) : Serializable
