/*
 * Turns a tree of nodes into the flat rule list of a new StateMachine: each child adds one rule
 * from its parent's state, collected depth-first in the order given. Example:
 * from(IDLE).transit(on(enableIndication).to(ENABLE_INDICATION).transit(on(writeIddAndAt).to(WRITE_IDD_AND_AT)))
 * yields IDLE --enableIndication--> ENABLE_INDICATION, then ENABLE_INDICATION --writeIddAndAt-->
 * WRITE_IDD_AND_AT.
 */
package com.oblevex.justinmobile.obscured

/** Builds a [StateMachine] as a tree: `from(s).transit(on(e).to(s2).transit(...), ...)`. */
object StateMachineBuilder {
    fun from(state: ProcessContract.ProcessState): Node = Node(state, null)

    fun on(event: ProcessContract.ProcessEvent): Edge = Edge(event)

    class Edge(private val event: ProcessContract.ProcessEvent) {
        fun to(state: ProcessContract.ProcessState): Node = Node(state, event)
    }

    class Node(private val state: ProcessContract.ProcessState, private val event: ProcessContract.ProcessEvent?) {
        private val children = mutableListOf<Node>()

        fun transit(vararg nodes: Node): Node {
            children.addAll(nodes)
            return this
        }

        /**
         * Only the rules below this node are collected, so call it on the root. Each call builds a
         * separate machine with its own empty callback maps.
         */
        fun <T> addStateListener(listener: StateMachine.StateListener): StateMachine<T> =
            StateMachine(mutableListOf<TransitionRule>().also(::collect), listener)

        private fun collect(rules: MutableList<TransitionRule>) {
            children.forEach {
                // A child made by from(...) carries no event, and the !! throws
                // NullPointerException here.
                rules.add(TransitionRule(state, it.event!!.name, it.state))
                it.collect(rules)
            }
        }
    }
}
