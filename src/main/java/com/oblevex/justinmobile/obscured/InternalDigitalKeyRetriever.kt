package com.oblevex.justinmobile.obscured

import com.oblevex.justinmobile.sdk.common.DigitalKeyRetrieveParams
import com.oblevex.justinmobile.sdk.model.DigitalKey

/**
 * What the SDK itself asks for a digital key; it hands on to the app's retriever.
 */
abstract class InternalDigitalKeyRetriever {
    abstract fun retrieve(params: DigitalKeyRetrieveParams): DigitalKey
}
