/*
 * Turns hex strings, such as those the BLE service puts in its broadcasts, back into bytes at two
 * digits a byte, with either letter case accepted.
 */
package com.oblevex.justinmobile.obscured

object HexUtils {
    fun isHexEncodedByte(hex: String): Boolean = hex.length == 2 && hex.all { Character.digit(it, 16) >= 0 }

    /**
     * Parses the pair unsigned and keeps its low eight bits, so "0A" gives 10 and "FF" gives -1.
     * convertHexToBytes checks each pair with isHexEncodedByte first, and an empty string gives an
     * empty array.
     */
    fun convertHexToByte(hex: String): Byte = hex.toInt(16).toByte()

    /** Two hex digits a byte; an odd length or a non-hex digit throws IllegalArgumentException. */
    fun convertHexToBytes(hex: String): ByteArray {
        require(hex.length % 2 == 0) { "Odd hex length: ${hex.length}" }
        return ByteArray(hex.length / 2) { i ->
            val pair = hex.substring(2 * i, 2 * i + 2)
            require(isHexEncodedByte(pair)) { "Not hex: $pair" }
            convertHexToByte(pair)
        }
    }
}
