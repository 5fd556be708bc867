package plugin

import android.bluetooth.BluetoothAdapter
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaInterfaceImpl
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Does Cordova's part for SmartAccess and no more, with Robolectric as the Android host: an
 * activity, Cordova's interface, the plug-in initialized as PluginManager does, and execute with a
 * CallbackContext that prints what the plug-in sends. Run: mvn -B test -Dtest=CordovaHost
 */
@RunWith(RobolectricTestRunner::class)
class CordovaHost {
    val activity: AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val cordovaInterface = CordovaInterfaceImpl(activity)
    private val plugin = SmartAccess().apply { privateInitialize("SmartAccess", cordovaInterface, null, null) }
    val results = mutableListOf<PluginResult>()

    fun execute(action: String, args: String): Boolean =
        plugin.execute(action, JSONArray(args), object : CallbackContext(action, null) {
            override fun sendPluginResult(pluginResult: PluginResult) {
                results += pluginResult
                println("$action: status ${pluginResult.status}, message ${pluginResult.message}")
            }
        })

    /**
     * Answers the last permission request as Cordova's activity does when the user grants or
     * denies it, or with empty arrays when the request is interrupted (granted = null).
     */
    fun answerPermissionRequest(granted: Boolean?) {
        val request = shadowOf(activity).lastRequestedPermission
        if (granted == true) shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        val answer = if (granted == true) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        val permissions = if (granted == null) emptyArray() else request.requestedPermissions
        cordovaInterface.onRequestPermissionResult(request.requestCode, permissions, IntArray(permissions.size) { answer })
    }

    @Test
    fun run() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        execute("isBluetoothEnable", "[]")
        execute("openLock", """[{"lock_key": "0123456789abcdef0123"}]""")
        answerPermissionRequest(granted = true)
    }
}
