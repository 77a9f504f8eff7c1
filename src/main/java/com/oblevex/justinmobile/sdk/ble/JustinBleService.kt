/*
 * connect stores the GATT handle that every other call needs. Before it, writes and indication
 * setup return false and supportedGattServices is null. A call only queues its work: the outcome
 * comes back later through one of the callback broadcasts, not through the boolean it returns.
 */
package com.oblevex.justinmobile.sdk.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import java.util.UUID

/**
 * The GATT link to a lock. Its callbacks are broadcast as `com.oblevex.bluetooth.ACTION_*` intents
 * to this app, an indication's value as hex in [EXTRA_DATA].
 */
@SuppressLint("MissingPermission")
@Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
class JustinBleService(private val context: Context) {
    /**
     * Replaced by each connect.
     */
    private var gatt: BluetoothGatt? = null

    /**
     * Filled by service discovery, which starts only after the connected broadcast has been sent,
     * so a receiver handling that broadcast may still find it empty.
     */
    val supportedGattServices: List<BluetoothGattService>?
        get() = gatt?.services

    fun connect(device: BluetoothDevice) {
        // autoConnect is false: one direct connection attempt instead of waiting for the device to
        // come into range.
        gatt = device.connectGatt(context, false, callback)
    }

    fun enableCharacteristicIndication(characteristic: BluetoothGattCharacteristic, enable: Boolean): Boolean {
        // Returns false, with no broadcast, when no connection was made or the characteristic
        // lacks the client configuration descriptor.
        val gatt = gatt ?: return false
        val descriptor = characteristic.getDescriptor(CLIENT_CONFIG) ?: return false
        if (!gatt.setCharacteristicNotification(characteristic, enable)) return false
        // With enable false the disable value is written, which turns indications and
        // notifications off alike.
        descriptor.value = if (enable) BluetoothGattDescriptor.ENABLE_INDICATION_VALUE else BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
        // true means only that the write was queued; ACTION_GATT_WROTE_DESCRIPTOR follows once it
        // completes.
        return gatt.writeDescriptor(descriptor)
    }

    /**
     * The characteristic must already hold the value to send. true means only that the write was
     * queued, and ACTION_DATA_WRITE_FINISHED follows.
     */
    fun writeCharacteristic(characteristic: BluetoothGattCharacteristic): Boolean = gatt?.writeCharacteristic(characteristic) ?: false

    private fun broadcast(action: String, data: ByteArray? = null) {
        // setPackage limits delivery to receivers in this app.
        val intent = Intent(action).setPackage(context.packageName)
        // Each byte becomes two uppercase hex digits, with negative bytes taken unsigned. Bytes
        // 0x0A and 0xFF give "0AFF", which HexUtils.convertHexToBytes turns back into the same
        // bytes.
        data?.let { intent.putExtra(EXTRA_DATA, it.joinToString("") { b -> "%02X".format(b) }) }
        context.sendBroadcast(intent)
    }

    private val callback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast(ACTION_GATT_CONNECTED)
                // Discovery starts after the broadcast, so it runs while receivers are still
                // handling the connect.
                gatt.discoverServices()
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Other states, such as connecting, are not broadcast.
                broadcast(ACTION_GATT_DISCONNECTED)
            }
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            // Sent for every descriptor write callback; the status is not passed on.
            broadcast(ACTION_GATT_WROTE_DESCRIPTOR)
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            // Sent for every characteristic write callback; the status is not passed on.
            broadcast(ACTION_DATA_WRITE_FINISHED)
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            // The value is turned into hex at once, so a later change to the characteristic does
            // not alter this broadcast.
            broadcast(ACTION_DATA_AVAILABLE, characteristic.value)
        }
    }

    companion object {
        const val ACTION_GATT_CONNECTED = "com.oblevex.bluetooth.ACTION_GATT_CONNECTED"
        const val ACTION_GATT_DISCONNECTED = "com.oblevex.bluetooth.ACTION_GATT_DISCONNECTED"
        const val ACTION_GATT_WROTE_DESCRIPTOR = "com.oblevex.bluetooth.ACTION_GATT_WROTE_DESCRIPTOR"
        const val ACTION_DATA_WRITE_FINISHED = "com.oblevex.bluetooth.ACTION_DATA_WRITE_FINISHED"
        const val ACTION_DATA_AVAILABLE = "com.oblevex.bluetooth.ACTION_DATA_AVAILABLE"
        const val EXTRA_DATA = "com.oblevex.bluetooth.EXTRA_DATA"
        val CLIENT_CONFIG: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
