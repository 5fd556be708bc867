/*
 * App-supplied source of the digital key that an HCE unlocking asks for.
 */
package com.oblevex.justinmobile.sdk.hce

import com.oblevex.justinmobile.sdk.common.DigitalKeyRetrieveParams
import com.oblevex.justinmobile.sdk.model.DigitalKey

interface IJustinHceDigitalKeyRetriever {
    fun retrieve(params: DigitalKeyRetrieveParams): DigitalKey
}
