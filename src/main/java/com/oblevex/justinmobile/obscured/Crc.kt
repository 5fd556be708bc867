package com.oblevex.justinmobile.obscured

import java.nio.ByteBuffer
import java.util.zip.CRC32

object Crc {
    /**
     * CRC-32 (IEEE 802.3, as java.util.zip.CRC32) of the data, as 4 bytes, most significant first.
     */
    fun compute(data: ByteArray): ByteArray =
        ByteBuffer.allocate(4).putInt(CRC32().apply { update(data) }.value.toInt()).array()
}

/**
 * The data with its CRC after it.
 */
fun append(data: ByteArray, crc: ByteArray): ByteArray? = data + crc
