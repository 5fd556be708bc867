package com.oblevex.justinmobile.obscured

import java.math.BigInteger

object Base62Encoder {
    private const val ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
    private val BASE = BigInteger.valueOf(62)

    /**
     * Base62 of the bytes read as one unsigned number, most significant byte first.
     */
    fun encode(bytes: ByteArray): String {
        var number = BigInteger(1, bytes)
        val digits = StringBuilder()
        do {
            val (quotient, remainder) = number.divideAndRemainder(BASE)
            digits.append(ALPHABET[remainder.toInt()])
            number = quotient
        } while (number.signum() > 0)
        return digits.reverse().toString()
    }
}
