/*
 * Opens a door over Bluetooth for a Cordova plugin: openDoor starts a JustinBle unlocking session
 * whose key retriever returns the given key's lock_key, and reports success or failure back
 * through the Cordova callback. The class is a lazily created singleton.
 */
package plugin

import android.content.Context
import android.util.Log
import com.oblevex.justinmobile.sdk.ble.IJustinBleResultAndDiscoverCallbacks
import com.oblevex.justinmobile.sdk.ble.JustinBle
import com.oblevex.justinmobile.sdk.common.TechnologyVersion
import com.oblevex.justinmobile.sdk.common.UnlockingMode
import com.oblevex.justinmobile.sdk.common.UnlockingParams
import com.oblevex.justinmobile.sdk.exceptions.JustinException
import com.oblevex.justinmobile.sdk.model.DigitalKey
import com.oblevex.justinmobile.sdk.model.JustinResult
import org.apache.cordova.CallbackContext

@Suppress("ClassName")
class SaltoAccess {

    companion object {
        private var instance: SaltoAccess? = null

        /**
         * Creates the shared instance on the first call and returns that same one afterwards.
         */
        public fun getInstance() : SaltoAccess {
            if (instance == null) {
                instance = SaltoAccess()
            }
            return instance as SaltoAccess
        }
    }

    /**
     * Constructing a second instance directly throws once getInstance has stored one.
     */
    init {
        if (instance != null) {
            throw RuntimeException("Use getInstance() method to get the single instance of this class.")
        }
    }

    /**
     * Each call starts a new unlocking attempt with the given key.
     */
    fun openDoor(context: Context, key: Key, cordovaCallback: CallbackContext) {
        try {
            val justinBle = JustinBle.getInstance(context)

            // Unlocking runs in standard mode with technology version V1.
            justinBle.startUnlocking(
                digitalKeyRetriever = nextDigitalKey@{ digitalKeyRetrieveParams ->
                    val lockKey = key.lock_key
                    // Throws NullPointerException if the key has no lock_key; the retrieve params
                    // are ignored.
                    return@nextDigitalKey DigitalKey(lockKey!!)
                },

                resultCallback = object : IJustinBleResultAndDiscoverCallbacks {
                    override fun onSuccess(result: JustinResult) {
                        Log.i("[SmartAccess]", "openDoor().justinBle.startOpening().onSuccess()")
                        cordovaCallback.success(result.opResult)
                    }

                    override fun onFailure(exception: JustinException) {
                        Log.i("[SmartAccess]", "openDoor().justinBle.startOpening().onFailure()" + "$exception")
                        // Unlocking errors passed to this callback reach Cordova as the
                        // exception's error code.
                        cordovaCallback.error(exception.errorCode)
                    }

                    override fun onDeviceFound() {
                        Log.i("[SmartAccess]", "openDoor().justinBle.startOpening().onDeviceFound()")
                    }
                },

                unlockingParams = UnlockingParams.Builder()
                    .unlockingMode(UnlockingMode.STANDARD_MODE)
                    .technologyVersion(TechnologyVersion.V1)
                    .build()
            )
        } catch (exception: JustinException) {
            Log.i("[SmartAccess]", "openDoor().JustinException")
            exception.printStackTrace()
            // Errors thrown directly by getInstance or startUnlocking are reported the same way as
            // failures passed to the callback.
            cordovaCallback.error(exception.errorCode);
        }
    }
}
