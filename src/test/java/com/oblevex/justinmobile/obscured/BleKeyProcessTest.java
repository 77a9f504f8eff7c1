/*
 * Runs the key exchange against a lock object and checks its outcome string: onSuccess with a hex
 * payload, or onError with a code. addKey sets the key the lock accepts. The third exchange
 * argument is false only in the broadcast-while-not-processing case.
 */
package com.oblevex.justinmobile.obscured;

import static lock.KeyExchangeRun.IDD;
import static lock.KeyExchangeRun.IKD;
import static lock.KeyExchangeRun.exchange;
import static lock.KeyExchangeRun.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import lock.DoorLockStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BleKeyProcessTest {
    private final DoorLockStandIn lock = new DoorLockStandIn("0C:1D:A0:00:04:12");

    @Test
    public void wholeExchangeEndsInOnSuccessWithTheAuditAndAtIdRecords() {
        lock.addKey(IDD, IKD);
        // matches() must cover the whole string, so any extra record would fail the check.
        String result = exchange(lock, key(IDD, IKD), true);
        // OPENED, 33 bytes: the opening record (id 1: key id, event 1), then the AT id (id 2, 13 nonce bytes); the battery record is dropped
        assertTrue(result, result.matches("onSuccess 0000210110726F6F6D2D303431323A677500000001020D[0-9A-F]{26}"));
    }

    @Test
    public void wrongNonceAnswerEndsInSignatureError() {
        lock.addKey(IDD, IKD);
        // The same key id with different key bytes ends in 403.
        assertEquals("onError 403 no key", exchange(lock, key(IDD, "fedcba9876543210".getBytes()), true));
    }

    @Test
    public void refusedKeyEndsInKeyError() {
        // Without addKey the lock refuses the key with 401.
        assertEquals("onError 401 no key", exchange(lock, key(IDD, IKD), true));
    }

    @Test
    public void disconnectAbortsWith406() {
        lock.addKey(IDD, IKD);
        // The lock hangs up before sending its result, which gives 406.
        lock.hangUpBeforeResult = true;
        assertEquals("onError 406 no key", exchange(lock, key(IDD, IKD), true));
    }

    @Test
    public void broadcastWhileNotProcessingEndsIn407() {
        lock.addKey(IDD, IKD);
        assertEquals("onError 407 no key", exchange(lock, key(IDD, IKD), false));
    }
}
