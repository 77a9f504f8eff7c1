/*
 * On a device the exchange runs over time as radio events arrive, but here all of it must finish
 * within two idles of the main looper, one after connect and one after start. A callback posted
 * with a delay past those idles never runs, and the result stays "no result".
 */
package lock;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import com.oblevex.justinmobile.obscured.BleKeyProcess;
import com.oblevex.justinmobile.obscured.KeyTagCommands;
import com.oblevex.justinmobile.obscured.ProcessCallback;
import com.oblevex.justinmobile.obscured.ProcessResponse;
import com.oblevex.justinmobile.obscured.ProcessStatus;
import com.oblevex.justinmobile.sdk.ble.JustinBleService;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;
import com.oblevex.justinmobile.sdk.model.DigitalKey;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs one BLE key exchange against {@link DoorLockStandIn} and prints its result (the README's
 * example; not part of the normal test run): mvn -q test -Dtest=KeyExchangeRun
 */
@RunWith(RobolectricTestRunner.class)
public class KeyExchangeRun {
    public static final byte[] IDD = "room-0412:guest-7:at-20261215".getBytes();
    public static final byte[] IKD = "0123456789abcdef".getBytes();

    public static DigitalKey key(byte[] idd, byte[] ikd) {
        return new DigitalKey(Map.of(KeyTagCommands.IDD, idd, KeyTagCommands.IKD, ikd));
    }

    /** Connects to the lock, runs the exchange with the key and gives "onSuccess HEX" or "onError CODE key|no key". */
    public static String exchange(DoorLockStandIn lock, DigitalKey key, boolean processing) {
        Context context = RuntimeEnvironment.getApplication();
        String[] result = {"no result"};
        JustinBleService service = new JustinBleService(context);
        ProcessStatus status = new ProcessStatus();
        status.setProcessing(processing);
        BleKeyProcess process = new BleKeyProcess(context, service, new ProcessCallback() {
            @Override
            public void onSuccess(ProcessResponse response) {
                StringBuilder hex = new StringBuilder();
                for (byte b : response.getData()) {
                    hex.append(String.format("%02X", b));
                }
                result[0] = "onSuccess " + hex;
            }

            @Override
            public void onError(JustinException e, DigitalKey key) {
                result[0] = "onError " + e.getCode() + (key == null ? " no key" : " key");
            }
        }, status);
        service.connect(lock.device());
        shadowOf(Looper.getMainLooper()).idle();
        process.start(key);
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    @Test
    public void run() {
        DoorLockStandIn lock = new DoorLockStandIn("0C:1D:A0:00:04:12");
        lock.addKey(IDD, IKD);
        System.out.println("Key exchange with the lock stand-in: " + exchange(lock, key(IDD, IKD), true));
    }
}
