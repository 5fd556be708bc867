package com.oblevex.justinmobile.sdk.ble

import com.oblevex.justinmobile.sdk.exceptions.JustinException
import com.oblevex.justinmobile.sdk.model.JustinResult

/**
 * Results of an unlocking over Bluetooth. onDeviceFound comes first, when the lock is in range.
 */
interface IJustinBleResultAndDiscoverCallbacks {
    fun onSuccess(result: JustinResult)

    fun onFailure(exception: JustinException)

    fun onDeviceFound()
}
