/*
 * Converts a hex installation ID into a base62 string carrying a CRC: hexToBase62 validates and
 * decodes the hex, then applyCrcWithHex appends a checksum and encodes the result.
 */
package com.oblevex.justinmobile.sdk.model.helpers

import com.oblevex.justinmobile.obscured.Base62Encoder
import com.oblevex.justinmobile.obscured.Crc
import com.oblevex.justinmobile.obscured.append
import com.oblevex.justinmobile.obscured.decodeIntoByteArray
import com.oblevex.justinmobile.obscured.isValidHex

object InstallationIdUtils {

    /**
     * Appends the CRC of the input array and encodes the result in base62
     */
    private fun applyCrcWithHex(data: ByteArray): String {
        // Only 8-byte IDs are accepted; any other length throws IllegalArgumentException.
        require(data.size == 8) {
            "invalid InstallationId size, got ${data.size} and expected 8"
        }
        val crc = Crc.compute(data)
        // A null result from append is turned into IllegalArgumentException.
        val dataWithCrc = append(data, crc) ?: throw IllegalArgumentException()
        return Base62Encoder.encode(dataWithCrc)
    }

    fun hexToBase62(data: String): String {
        require(data.isValidHex()) { "Invalid InstallationId input, hex data expected" }
        val bytes = data.decodeIntoByteArray()
        return applyCrcWithHex(bytes)
    }
}
