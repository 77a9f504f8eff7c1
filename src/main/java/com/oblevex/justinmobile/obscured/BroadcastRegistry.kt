/*
 * Tracks the receivers registered on one context so they can be unregistered together. Only the
 * companion register adds to the list. unregisterAll removes each receiver from that same context
 * and empties the list, so a second call does nothing.
 */
package com.oblevex.justinmobile.obscured

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build

/** The receivers a process has registered on its context, so that they can all be let go. */
class BroadcastRegistry(private val context: Context) {
    private val registered = mutableListOf<BroadcastReceiver>()

    fun unregisterAll() {
        registered.forEach(context::unregisterReceiver)
        registered.clear()
    }

    companion object {
        fun register(receivers: BroadcastRegistry, receiver: BroadcastReceiver?, filter: IntentFilter) {
            // A null receiver, or one already in the list, is skipped, so registering the same
            // receiver twice does not make it get each broadcast twice.
            if (receiver == null || receiver in receivers.registered) return
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 (TIRAMISU) the export flag can be passed. With
                // RECEIVER_NOT_EXPORTED, only broadcasts from this app or the system reach the
                // receiver. Older versions take no flag.
                receivers.context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                receivers.context.registerReceiver(receiver, filter)
            }
            receivers.registered.add(receiver)
        }
    }
}
