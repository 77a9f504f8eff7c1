/*
 * Keeps the rules as a flat list searched in order, so the first rule whose source and event name
 * match wins and later duplicates never fire. Callbacks sit in maps keyed by target state and by
 * event name; registering again under the same key replaces the earlier callback. register and
 * registerEvent return the machine for chaining. process casts its argument to ProcessContext, so
 * it works only when T is ProcessContext; passing false detaches the context, and its later events
 * are dropped.
 */
package com.oblevex.justinmobile.obscured

import java.io.Serializable

/**
 * Transition table with callbacks. A [ProcessContext] attached by [process] fires events with
 * `setEvent`; a [BaseSession] fires the event its [XmlElement] names from the state it is owned by.
 * An event's callback runs in the source state, a state's callback once it is entered.
 */
class StateMachine<T>(private val rules: List<TransitionRule>, private val listener: StateListener?) : Serializable {

    fun interface StateListener : Serializable {
        fun onTransition(rule: TransitionRule)
    }

    private val stateCallbacks = HashMap<ProcessStateValue, (T) -> Unit>()
    private val eventCallbacks = HashMap<String, (T) -> Unit>()

    fun register(state: ProcessStateValue, callback: (T) -> Unit): StateMachine<T> {
        stateCallbacks[state] = callback
        return this
    }

    fun registerEvent(event: ProcessContract.ProcessEvent, callback: (T) -> Unit): StateMachine<T> {
        eventCallbacks[event.name] = callback
        return this
    }

    /** Attaches the context to this machine (or detaches it), so that its events fire here. */
    @Suppress("UNCHECKED_CAST")
    fun process(active: Boolean, context: T) {
        (context as ProcessContext).machine = if (active) this as StateMachine<ProcessContext> else null
    }

    /**
     * A null owner matches nothing, since every rule's source is non-null.
     */
    fun getTransitions(owner: ProcessStateValue?): List<TransitionRule> = rules.filter { it.from == owner }

    /**
     * Like tryProcessElement, but a missing rule is thrown as ProcessStateException instead of
     * returned as false.
     */
    @Throws(ProcessStateException::class)
    fun processElement(xml: XmlElement, session: BaseSession) {
        if (!tryProcessElement(xml, session)) {
            throw ProcessStateException("No transition on ${xml.name} from ${session.owner} in $session")
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun tryProcessElement(xml: XmlElement, session: BaseSession): Boolean {
        // With no rule it returns false before setResult, so neither the owner nor the result
        // changes. With a rule, the owner moves first and setResult runs after every callback.
        fire(session as T, xml.name, session.owner) { session.owner = it } ?: return false
        session.setResult(xml)
        return true
    }

    internal fun fire(context: T, event: String, from: ProcessStateValue?, move: (ProcessStateValue) -> Unit): TransitionRule? {
        // Example: from IDLE with event "enableIndication" and the rule IDLE --enableIndication-->
        // ENABLE_INDICATION, the event callback runs while still in IDLE. Then move stores
        // ENABLE_INDICATION, the listener is told, and the ENABLE_INDICATION callback runs in the
        // new state.
        val rule = getTransitions(from).firstOrNull { it.event == event } ?: return null
        // A callback that throws stops the steps after it, so the state has already moved when a
        // state callback fails, but not when an event callback fails.
        eventCallbacks[event]?.invoke(context)
        move(rule.to)
        listener?.onTransition(rule)
        stateCallbacks[rule.to]?.invoke(context)
        return rule
    }
}
