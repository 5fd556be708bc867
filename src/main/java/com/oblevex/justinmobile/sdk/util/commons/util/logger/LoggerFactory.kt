/*
 * Returns a fresh ILogger with no members for any class; the class is not used.
 */
package com.oblevex.justinmobile.sdk.util.commons.util.logger

object LoggerFactory {
    fun getLogger(clazz: Class<*>): ILogger = object : ILogger {}
}
