// Stand-in for the lock SDK's Bluetooth link to a lock: the lock is a device that isn't here. It
// checks the device's Bluetooth adapter, then answers as a lock would: a key whose data is hex
// opens it, any other key is refused.
package com.oblevex.justinmobile.sdk.ble

import android.bluetooth.BluetoothManager
import android.content.Context
import com.oblevex.justinmobile.obscured.isValidHex
import com.oblevex.justinmobile.sdk.common.DigitalKeyRetrieveParams
import com.oblevex.justinmobile.sdk.common.UnlockingParams
import com.oblevex.justinmobile.sdk.exceptions.JustinException
import com.oblevex.justinmobile.sdk.model.DigitalKey
import com.oblevex.justinmobile.sdk.model.JustinResult

class JustinBle private constructor(private val context: Context) {

    companion object {
        const val OP_RESULT_OPENED = 1
        const val ERROR_BLUETOOTH_UNAVAILABLE = 501
        const val ERROR_KEY_REJECTED = 510

        @Volatile
        private var instance: JustinBle? = null

        fun getInstance(context: Context): JustinBle = instance ?: synchronized(this) {
            instance ?: JustinBle(context.applicationContext).also { instance = it }
        }
    }

    /**
     * Throws at once where the device's Bluetooth adapter is missing or off. Else the lock is
     * found, asks for the key and tells the result through resultCallback.
     */
    @Throws(JustinException::class)
    fun startUnlocking(
        digitalKeyRetriever: (DigitalKeyRetrieveParams) -> DigitalKey,
        resultCallback: IJustinBleResultAndDiscoverCallbacks,
        unlockingParams: UnlockingParams
    ) {
        val adapter = context.getSystemService(BluetoothManager::class.java)?.adapter
        if (adapter?.isEnabled != true) throw JustinException(ERROR_BLUETOOTH_UNAVAILABLE)
        resultCallback.onDeviceFound()
        val digitalKey = digitalKeyRetriever(DigitalKeyRetrieveParams())
        if (digitalKey.data.isValidHex()) {
            resultCallback.onSuccess(JustinResult(OP_RESULT_OPENED))
        } else {
            resultCallback.onFailure(JustinException(ERROR_KEY_REJECTED))
        }
    }
}
