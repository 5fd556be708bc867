package com.oblevex.justinmobile.obscured

import com.oblevex.justinmobile.sdk.model.DigitalKey

/**
 * Keeps the newest digital key that a lock handed over.
 */
object DigitalKeyStore {
    @Volatile
    var digitalKey: DigitalKey? = null
        private set

    fun save(digitalKey: DigitalKey) {
        this.digitalKey = digitalKey
    }
}
