/*
 * Checks the byte-level helpers of the key exchange: hex decoding, packet framing, AES-CBC
 * encryption, and the parsing and writing of audit records.
 */
package com.oblevex.justinmobile.obscured;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Test;

public class KeyExchangeRulesTest {
    @Test
    public void hexDigitsPairUpIntoBytes() {
        // Digits pair up without regard to case: 0A is 10, 1b is 27 and FF is the signed byte -1.
        // isHexEncodedByte accepts exactly two hex digits, and an odd count such as ABC throws.
        assertArrayEquals(new byte[] {10, 27, -1}, HexUtils.INSTANCE.convertHexToBytes("0A1bFF"));
        assertTrue(HexUtils.INSTANCE.isHexEncodedByte("0f"));
        assertFalse(HexUtils.INSTANCE.isHexEncodedByte("G1"));
        assertFalse(HexUtils.INSTANCE.isHexEncodedByte("123"));
        assertThrows(IllegalArgumentException.class, () -> HexUtils.INSTANCE.convertHexToBytes("ABC"));
    }

    @Test
    public void packetIsTypeLengthAndPayload() {
        // A packet is the type byte, a two-byte big-endian length, then the payload, so {1, 2}
        // gives 4, 0, 2, 1, 2. For 300 bytes the length is 0x012C, so byte 1 is 1 and the packet
        // is 303 bytes long.
        assertArrayEquals(new byte[] {4, 0, 2, 1, 2}, PacketBuilder.INSTANCE.buildPacket((byte) 4, new byte[] {1, 2}));
        assertEquals(303, PacketBuilder.INSTANCE.buildPacket((byte) 2, new byte[300]).length);
        assertEquals(1, PacketBuilder.INSTANCE.buildPacket((byte) 2, new byte[300])[1]);
    }

    @Test
    public void aesCbcMatchesTheNistVector() {
        byte[] iv = HexUtils.INSTANCE.convertHexToBytes("000102030405060708090A0B0C0D0E0F");
        // A fixed key, IV and plaintext block must give this known ciphertext in CBC mode.
        byte[] out = AesCipher.INSTANCE.encrypt(HexUtils.INSTANCE.convertHexToBytes("6bc1bee22e409f96e93d7e117393172a"),
                HexUtils.INSTANCE.convertHexToBytes("2b7e151628aed2a6abf7158809cf4f3c"), iv, AesCipher.Mode.CBC);
        assertArrayEquals(HexUtils.INSTANCE.convertHexToBytes("7649abac8119b246cee98e9b12e9197d"), out);
        assertArrayEquals(new byte[16], AesCipher.INSTANCE.getDefaultIv());
    }

    @Test
    public void auditRecordsParseAndSerialiseBack() {
        // Records are id, length and data: 1,2,9,8 is id 1 with two bytes, 3,0 is id 3 with none,
        // and 2,1,7 is id 2 with one byte. Serialising the three records gives back the same
        // bytes.
        byte[] bytes = {1, 2, 9, 8, 3, 0, 2, 1, 7};
        List<AuditRecord> records = AuditParser.INSTANCE.parseAuditData(bytes);
        assertEquals(3, records.size());
        assertEquals(1L, records.get(0).getId());
        assertEquals(2, records.get(0).getRecordLength());
        assertEquals(0, records.get(1).getRecordLength());
        assertArrayEquals(bytes, new AuditSerializer().serializeAuditRecord(records));
        // {1, 5, 0} announces five data bytes but holds only one, so parsing throws.
        assertThrows(IllegalArgumentException.class, () -> AuditParser.INSTANCE.parseAuditData(new byte[] {1, 5, 0}));
    }
}
