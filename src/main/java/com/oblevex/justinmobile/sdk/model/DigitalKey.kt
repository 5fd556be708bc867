package com.oblevex.justinmobile.sdk.model

/**
 * A digital key, made from the key string that the lock reads.
 */
class DigitalKey(val data: String)
