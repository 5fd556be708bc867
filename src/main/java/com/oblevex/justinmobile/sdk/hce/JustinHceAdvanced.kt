package com.oblevex.justinmobile.sdk.hce

/**
 * The HCE instance for the callbacks that are also told of digital key updates.
 */
class JustinHceAdvanced internal constructor(
    keyRetriever: IJustinHceDigitalKeyRetriever,
    resultWithDigitalKeyUpdatedCallback: IJustinHceResultWithDigitalKeyUpdatedCallbacks
) : JustinHceBase() {
    init {
        setUserApi(keyRetriever, resultWithDigitalKeyUpdatedCallback)
    }
}
