/*
 * Unlike a real lock, this one answers from inside the app's own write callback, right after it
 * reports the write as done, where a real lock answers over the air some time later. It also sends
 * indications whether or not the app has enabled them through the 0x2902 descriptor, which a GATT
 * server may do only after that descriptor is written.
 */
package lock;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;
import com.oblevex.justinmobile.sdk.common.OpResult;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for a BLE door lock at the far end of GATT (a device: not rebuilt). Under Robolectric it
 * takes the GATT connection an app opens to its address, offers the lock service, and answers the
 * key exchange the way a lock does, by indications computed from what it receives:
 * - packet 02 (the key's IDD): "03" and a fresh 16-byte nonce;
 * - packet 04 (the nonce, AES-CBC encrypted): "05" and the result code. It decrypts with the IKD it
 *   holds for that IDD: no such key gives KEY_UNKNOWN, another nonce SIGNATURE_INVALID. An opening
 *   (OPENED) also sends its audit records: id 1, the key's id (IDD's first 12 bytes) and the lock's
 *   event counter; id 3, the battery level.
 */
public final class DoorLockStandIn extends BluetoothGattCallback implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    static final UUID SERVICE = UUID.fromString("B6E60001-E2E3-BC82-4C72-929D0D29CA17");
    static final UUID INDICATE = UUID.fromString("B6E60002-E2E3-BC82-4C72-929D0D29CA17");
    static final UUID WRITE = UUID.fromString("B6E60003-E2E3-BC82-4C72-929D0D29CA17");

    /** Set to have the lock drop the link instead of answering the encrypted nonce. */
    public boolean hangUpBeforeResult;

    private final BluetoothDevice device;
    private final Map<String, byte[]> keys = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic indication;
    private byte[] idd;
    private byte[] nonce;
    private int events;

    public DoorLockStandIn(String address) {
        device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setGattConnectionInterceptor(this);
    }

    public BluetoothDevice device() {
        return device;
    }

    /** Makes the lock know a key: its IDD and the IKD it signs with. */
    public void addKey(byte[] idd, byte[] ikd) {
        keys.put(Arrays.toString(idd), ikd);
    }

    @Override
    public void onNewGattConnection(BluetoothGatt gatt) {
        this.gatt = gatt;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        app = shadow.getGattCallback();
        shadow.setGattCallback(this);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        indication = new BluetoothGattCharacteristic(INDICATE, BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ);
        indication.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(indication);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(indication);
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(device.getAddress()));
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        app.onConnectionStateChange(gatt, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        app.onServicesDiscovered(gatt, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        app.onDescriptorWrite(gatt, descriptor, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        app.onCharacteristicWrite(gatt, characteristic, status);
        byte[] packet = characteristic.getValue();
        byte[] payload = Arrays.copyOfRange(packet, 3, packet.length);
        if (packet[0] == 2) {
            idd = payload;
            nonce = new byte[16];
            random.nextBytes(nonce);
            indicate(3, nonce);
        } else if (packet[0] == 4 && hangUpBeforeResult) {
            shadowOf(gatt).notifyDisconnection(device.getAddress());
        } else if (packet[0] == 4) {
            byte[] ikd = keys.get(Arrays.toString(idd));
            if (ikd == null) {
                indicate(5, new byte[] {(byte) OpResult.KEY_UNKNOWN.getCode()});
            } else if (!Arrays.equals(decrypt(payload, ikd), nonce)) {
                indicate(5, new byte[] {(byte) OpResult.SIGNATURE_INVALID.getCode()});
            } else {
                ByteBuffer opening = ByteBuffer.allocate(16).put(Arrays.copyOf(idd, 12)).putInt(++events);
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                answer.write(OpResult.OPENED.getCode());
                answer.write(1);
                answer.write(16);
                answer.writeBytes(opening.array());
                // The battery record always reads 90, where a real lock reports the level it
                // measures.
                answer.writeBytes(new byte[] {3, 1, 90});
                indicate(5, answer.toByteArray());
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void indicate(int type, byte[] body) {
        byte[] value = new byte[body.length + 1];
        value[0] = (byte) type;
        System.arraycopy(body, 0, value, 1, body.length);
        indication.setValue(value);
        app.onCharacteristicChanged(gatt, indication);
    }

    private static byte[] decrypt(byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
