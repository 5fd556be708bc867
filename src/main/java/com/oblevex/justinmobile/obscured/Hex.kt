package com.oblevex.justinmobile.obscured

private val HEX = Regex("([0-9a-fA-F]{2})+")

/**
 * True for a non-empty, even-length run of hex digits.
 */
fun String.isValidHex(): Boolean = HEX.matches(this)

/**
 * Hex digits, two a byte, to bytes. The string must be valid hex.
 */
fun String.decodeIntoByteArray(): ByteArray = chunked(2).map { it.toInt(16).toByte() }.toByteArray()
