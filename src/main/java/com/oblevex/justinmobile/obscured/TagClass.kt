/*
 * Maps each of four tag classes to a byte code from 0 to 3.
 */
package com.oblevex.justinmobile.obscured

@Suppress("EnumEntryName")
enum class TagClass(
    val classType: Byte
) {
    Universal(0x00),

    Application(0x01),

    ContextSpecific(0x02),

    Private(0x03)
}
