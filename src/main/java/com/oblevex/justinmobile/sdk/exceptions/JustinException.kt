package com.oblevex.justinmobile.sdk.exceptions

/**
 * A failure of the lock SDK, told by its errorCode.
 */
class JustinException(val errorCode: Int) : Exception("Justin error $errorCode")
