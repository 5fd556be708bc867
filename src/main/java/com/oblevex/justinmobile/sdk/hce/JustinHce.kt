package com.oblevex.justinmobile.sdk.hce

/**
 * The HCE instance for the standard callbacks.
 */
class JustinHce internal constructor(
    keyRetriever: IJustinHceDigitalKeyRetriever,
    resultCallback: IJustinHceResultBaseCallbacks
) : JustinHceBase() {
    init {
        setUserApi(keyRetriever, resultCallback)
    }
}
