package com.oblevex.justinmobile.sdk.model

/**
 * The outcome of a successful operation on a lock.
 */
class JustinResult(val opResult: Int)
