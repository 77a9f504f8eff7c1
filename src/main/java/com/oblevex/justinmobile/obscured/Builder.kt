/*
 * Builds the intent filter for the broadcasts the BLE service sends from its GATT callbacks:
 * connection changes, descriptor and characteristic write completions, and indications. Each call
 * returns a new filter, so a caller may add to its own copy.
 */
package com.oblevex.justinmobile.obscured

import android.content.IntentFilter
import com.oblevex.justinmobile.sdk.ble.JustinBleService

object Builder {
    object Factory {
        /** The actions JustinBleService broadcasts while a key exchange runs. */
        fun READ_DATA(): IntentFilter = IntentFilter().apply {
            // A receiver registered with this filter hears only the actions added here; an action
            // left out of this list is not delivered to it.
            listOf(
                JustinBleService.ACTION_GATT_CONNECTED, JustinBleService.ACTION_GATT_DISCONNECTED,
                JustinBleService.ACTION_GATT_WROTE_DESCRIPTOR, JustinBleService.ACTION_DATA_WRITE_FINISHED,
                JustinBleService.ACTION_DATA_AVAILABLE,
            ).forEach(::addAction)
        }
    }
}
