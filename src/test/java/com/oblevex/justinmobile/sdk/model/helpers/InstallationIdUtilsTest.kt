/*
 * Checks InstallationIdUtils.hexToBase62 on fixed inputs, and checks each kind of rejected input
 * with its exact message.
 */
package com.oblevex.justinmobile.sdk.model.helpers

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class InstallationIdUtilsTest {
    // Expected: base62 (0-9, A-Z, a-z) of the 8 bytes followed by their CRC-32, most significant first.
    @Test
    fun hexToBase62AppendsTheCrcAndEncodes() {
        assertEquals("SONE5v7pOzCD95S", InstallationIdUtils.hexToBase62("0123456789abcdef"))
        assertEquals("1f2SI9UJPXvX32NSu", InstallationIdUtils.hexToBase62("FFFFFFFFFFFFFFFF"))
    }

    @Test
    fun hexToBase62RejectsOtherInput() {
        // Empty, non-hex and odd-length strings all fail the hex check.
        for (input in listOf("", "0123456789abcdeg", "0123456789abcde")) {
            val exception = assertThrows(IllegalArgumentException::class.java) { InstallationIdUtils.hexToBase62(input) }
            assertEquals("Invalid InstallationId input, hex data expected", exception.message)
        }
        // Valid hex of 7 bytes passes the hex check but fails the size check, which needs exactly
        // 8 bytes.
        val exception = assertThrows(IllegalArgumentException::class.java) { InstallationIdUtils.hexToBase62("0123456789abcd") }
        assertEquals("invalid InstallationId size, got 7 and expected 8", exception.message)
    }
}
