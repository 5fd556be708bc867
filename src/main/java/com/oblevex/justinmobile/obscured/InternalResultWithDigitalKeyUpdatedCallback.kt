/*
 * Internal result callback that is also told of a new digital key and the params that came with
 * it.
 */
package com.oblevex.justinmobile.obscured

import com.oblevex.justinmobile.sdk.common.DigitalKeyRetrieveParams
import com.oblevex.justinmobile.sdk.model.DigitalKey

abstract class InternalResultWithDigitalKeyUpdatedCallback : InternalResultCallback() {
    abstract fun onDigitalKeyUpdated(newDigitalKey: DigitalKey, digitalKeyRetrieveParams: DigitalKeyRetrieveParams)
}
