/*
 * Drives the SmartAccess Cordova plug-in through CordovaHost and checks the last PluginResult it
 * sent, by status and message. The tests set the Bluetooth adapter state and permissions through
 * Robolectric shadows. Lock answers come from JustinBle, which opens for hex key data and refuses
 * other keys. They cover the Bluetooth check, the permission request, key validation, an unknown
 * action and the SaltoAccess single instance.
 */
package plugin

import android.Manifest
import android.bluetooth.BluetoothAdapter
import com.oblevex.justinmobile.sdk.ble.JustinBle
import org.apache.cordova.PluginResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothAdapter

@RunWith(RobolectricTestRunner::class)
class SmartAccessTest {
    private val host = CordovaHost()
    /**
     * Statuses are compared as ordinals because PluginResult reports its status as an int.
     */
    private val ok = PluginResult.Status.OK.ordinal
    private val error = PluginResult.Status.ERROR.ordinal

    private fun key(lockKey: String) = """[{"lock_key": "$lockKey"}]"""

    private fun assertSent(status: Int, message: String) {
        // Only the last result sent is compared, so earlier results in a test do not affect it.
        assertEquals(status to message, host.results.last().let { it.status to it.message })
    }

    private fun bluetooth(enabled: Boolean) = shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(enabled)

    /**
     * Grants only BLUETOOTH_SCAN, yet openLock then asks for no permission, as
     * openLockWithPermissionSendsTheLockResult checks.
     */
    private fun grant() = shadowOf(host.activity.application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN)

    @Test
    fun isBluetoothEnableTellsTheAdapterState() {
        bluetooth(true)
        host.execute("isBluetoothEnable", "[]")
        assertSent(ok, "601")
        bluetooth(false)
        host.execute("isBluetoothEnable", "[]")
        assertSent(error, "600")
        // An adapter that is not supported gets a code of its own, apart from one that is switched
        // off.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false)
        host.execute("isBluetoothEnable", "[]")
        assertSent(error, "602")
    }

    @Test
    fun openLockWithPermissionSendsTheLockResult() {
        grant()
        bluetooth(true)
        host.execute("openLock", key("0123456789abcdef0123"))
        assertSent(ok, JustinBle.OP_RESULT_OPENED.toString())
        // A non-hex key passes the plug-in's own checks and is refused by the lock with
        // ERROR_KEY_REJECTED.
        host.execute("openLock", key("not-a-hex-key-of-20-chars"))
        assertSent(error, JustinBle.ERROR_KEY_REJECTED.toString())
        bluetooth(false)
        // With Bluetooth off, startUnlocking throws, and the plug-in sends that exception's error
        // code.
        host.execute("openLock", key("0123456789abcdef0123"))
        assertSent(error, JustinBle.ERROR_BLUETOOTH_UNAVAILABLE.toString())
        assertNull(shadowOf(host.activity).lastRequestedPermission)
    }

    @Test
    fun openLockAsksForThePermissionsFirst() {
        bluetooth(true)
        host.execute("openLock", key("0123456789abcdef0123"))
        // Without the grant, openLock asks for both scan and connect permissions and sends nothing
        // until the request is answered.
        assertEquals(
            listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT),
            shadowOf(host.activity).lastRequestedPermission.requestedPermissions.toList()
        )
        assertEquals(0, host.results.size)
        // A denial and an interrupted request with empty arrays both end in 603; a grant lets the
        // unlocking go on to the lock's result.
        host.answerPermissionRequest(granted = false)
        assertSent(error, "603")
        host.execute("openLock", key("0123456789abcdef0123"))
        host.answerPermissionRequest(granted = null)
        assertSent(error, "603")
        host.execute("openLock", key("0123456789abcdef0123"))
        host.answerPermissionRequest(granted = true)
        assertSent(ok, JustinBle.OP_RESULT_OPENED.toString())
    }

    @Test
    fun openLockChecksTheKeyFirst() {
        grant()
        bluetooth(true)
        // A missing or empty lock_key gives 608 and a 19-character key gives 609; each bad
        // argument gets exactly one result, four in all.
        host.execute("openLock", "[{}]")
        assertSent(error, "608")
        host.execute("openLock", key(""))
        assertSent(error, "608")
        host.execute("openLock", key("0123456789abcdef012"))
        assertSent(error, "609")
        host.execute("openLock", "[]")
        // With no argument object at all, the message is a quoted string, unlike the other codes.
        assertSent(error, "\"100\"")
        assertEquals(4, host.results.size)
    }

    @Test
    fun unknownActionIsNotHandled() {
        // An action the plug-in does not know makes execute return false.
        assertFalse(host.execute("closeLock", "[]"))
    }

    @Test
    fun saltoAccessIsASingleInstance() {
        // getInstance returns one shared object, and calling the constructor throws with a message
        // that points to getInstance.
        assertSame(SaltoAccess.getInstance(), SaltoAccess.getInstance())
        assertEquals(
            "Use getInstance() method to get the single instance of this class.",
            runCatching { SaltoAccess() }.exceptionOrNull()?.message
        )
    }
}
