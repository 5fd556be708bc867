/*
 * Exposes two Cordova actions: one opens a lock over Bluetooth, the other reports whether the
 * Bluetooth adapter is switched on. To open a lock, the first argument is parsed with Gson into a
 * Key, and the key and the callback are kept in companion fields before validation. After the key
 * passes, the door opens at once if the permission for the running API level is already held.
 * Otherwise permissions are requested, and onRequestPermissionResult later reads the same stored
 * fields to open the door or reply with an error. Results go back as integer codes in the 600
 * range.
 */
package plugin

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.PermissionHelper
import org.json.JSONArray

class SmartAccess : CordovaPlugin() {

    /**
     * These codes are the integer payloads sent through the callback, so the JavaScript side tells
     * outcomes apart by number.
     */
    companion object {
        const val PERMISSION_CODE = 100

        const val BLUETOOTH_UNAUTHORIZED = 603
        const val BLUETOOTH_UNSUPPORTED_DEVICE = 602
        const val BLUETOOTH_POWERED_ON = 601
        const val BLUETOOTH_POWERED_OFF = 600
        const val EMPTY_KEY = 608
        const val SMALL_INVALID_KEY = 609

        /**
         * Only openLock sets these, and a later openLock overwrites them, so a pending permission
         * result always uses the most recent key and callback.
         */
        private lateinit var callback: CallbackContext
        private lateinit var cordovaKey: Key
    }

    /**
     * Returning false for any other action lets Cordova report the action as unknown.
     */
    override fun execute(action: String, args: JSONArray, callbackContext: CallbackContext): Boolean {
      if (action == "openLock") {
        this.openLock(args, callbackContext)
        return true
      }
      else  if (action == "isBluetoothEnable") {
        this.isBluetoothEnable(args, callbackContext)
        return true
      }
      else {
        return false
      }
    }

    /**
     * On API 31 and above both scan and connect are requested, on API 29 and 30 fine location, and
     * below that coarse location; on API 30, for example, only ACCESS_FINE_LOCATION is asked for.
     */
    private fun getRequiredPermissions(): Array<String> {
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> arrayOf( Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
            else -> arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION)
        }
    }

    private fun getBluetoothAdapter(): BluetoothAdapter? {
        // The !! throws if the system service is missing, while a device without Bluetooth still
        // yields a null adapter.
        val bluetoothManager: BluetoothManager = cordova.activity.getSystemService(BluetoothManager::class.java)!!
        return bluetoothManager.adapter;
    }

    /**
     * Only the one permission passed in is checked, but the whole set from getRequiredPermissions
     * is requested, and the answer arrives in onRequestPermissionResult.
     */
    private fun requestPermissionBeforeOpeningDoor(context: Context, permission: String) {
      if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
        PermissionHelper.requestPermissions(this, PERMISSION_CODE, getRequiredPermissions())
      } else {
        SaltoAccess.getInstance().openDoor(context, cordovaKey,  callback)
      }
    }

    /**
     * A null or empty lock_key gives EMPTY_KEY, and a 19-character key gives SMALL_INVALID_KEY;
     * only keys of 20 characters or more pass.
     */
    private fun isValidKey(cordovaCallback: CallbackContext): Boolean {
      if (cordovaKey.lock_key.isNullOrEmpty()) {
        cordovaCallback.error(EMPTY_KEY)
        return false
      }

      if (cordovaKey.lock_key!!.length < 20) {
        cordovaCallback.error(SMALL_INVALID_KEY)
        return false;
      }

      return true
    }

    private fun openLock(args: JSONArray, cordovaCallback: CallbackContext) {
      if (args.length() >= 1) {
        val jo = args.getJSONObject(0)
        cordovaKey = Gson().fromJson(jo.toString(), Key::class.java)
        // The callback is stored before validation so that the permission result handler can reply
        // on it.
        callback = cordovaCallback
        val context: Context = cordova.activity

        if (isValidKey(cordovaCallback)) {
          // The permission probed is the first one that getRequiredPermissions would request for
          // the same API level.
          when {
              Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                requestPermissionBeforeOpeningDoor(context, Manifest.permission.BLUETOOTH_SCAN)
              }
              Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                requestPermissionBeforeOpeningDoor(context, Manifest.permission.ACCESS_FINE_LOCATION)
              }
              else -> {
                requestPermissionBeforeOpeningDoor(context, Manifest.permission.ACCESS_COARSE_LOCATION)
              }
          }
        }

      } else {
        // This error carries code 100 as a string, unlike the integer codes sent elsewhere.
        val errorObject = WResult.newMethodParamError()
        cordovaCallback.error(errorObject.jsonObject().get("code").toString())
      }
    }

    private fun isBluetoothEnable(args: JSONArray, callbackContext: CallbackContext) {
      val bluetoothAdapter = getBluetoothAdapter()
      // A missing adapter replies 602, an enabled one succeeds with 601, and a disabled one fails
      // with 600.
      when {
          bluetoothAdapter == null -> {
            callbackContext.error(BLUETOOTH_UNSUPPORTED_DEVICE)
          }
          bluetoothAdapter.isEnabled -> {
            callbackContext.success(BLUETOOTH_POWERED_ON)
          }
          else -> {
            callbackContext.error(BLUETOOTH_POWERED_OFF)
          }
      }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the first grant result decides, and an interrupted request with none is a denial.
        // Other request codes are ignored.
        if (requestCode == PERMISSION_CODE) {
            when {
                grantResults != null -> {
                    when(grantResults.firstOrNull() ?: PackageManager.PERMISSION_DENIED) {
                        PackageManager.PERMISSION_GRANTED -> {
                          // Reuses the key and callback stored by the openLock call that started
                          // the request.
                          SaltoAccess.getInstance().openDoor(cordova.activity, cordovaKey, callback)
                        }
                        PackageManager.PERMISSION_DENIED -> {
                          callback.error(BLUETOOTH_UNAUTHORIZED)
                        }
                    }
                }
            }
        }
    }
}
