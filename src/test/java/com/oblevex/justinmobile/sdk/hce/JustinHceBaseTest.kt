/*
 * Runs JustinHceBase's static API under Robolectric and checks it through the callbacks it hands
 * on. The told list records, in order, every result, failure and key update that the test
 * callbacks receive. The private instance field is cleared by reflection before each test, so each
 * test starts with no instance. The tests cover how createOrUpdateInstance picks and keeps the
 * instance, and that a key update reaches DigitalKeyStore before the app callback. They also cover
 * the HCE feature check, the feature switch, and how setPreferredService registers a lifecycle
 * callback that follows the activity in front.
 */
package com.oblevex.justinmobile.sdk.hce

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.pm.PackageManager
import android.os.Bundle
import com.oblevex.justinmobile.obscured.DigitalKeyStore
import com.oblevex.justinmobile.obscured.Feature
import com.oblevex.justinmobile.obscured.FeatureManager
import com.oblevex.justinmobile.obscured.InternalResultWithDigitalKeyUpdatedCallback
import com.oblevex.justinmobile.sdk.common.DigitalKeyRetrieveParams
import com.oblevex.justinmobile.sdk.exceptions.JustinException
import com.oblevex.justinmobile.sdk.model.DigitalKey
import com.oblevex.justinmobile.sdk.model.JustinResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCardEmulation
import org.robolectric.shadows.ShadowNfcAdapter

@RunWith(RobolectricTestRunner::class)
class JustinHceBaseTest {
    /**
     * Records what the test callbacks are told, in order; one key update is stored as a single
     * list entry.
     */
    private val told = mutableListOf<Any>()
    private val key = DigitalKey("0123")
    private val params = DigitalKeyRetrieveParams()

    /**
     * Always returns the same key object, so a retriever handed back by JustinHceBase can be
     * checked with assertSame.
     */
    private val retriever = object : IJustinHceDigitalKeyRetriever {
        override fun retrieve(params: DigitalKeyRetrieveParams) = key
    }

    /**
     * Open so that Advanced reuses its recording of successes and failures.
     */
    private open inner class Standard : IJustinHceResultBaseCallbacks {
        override fun onSuccess(result: JustinResult) { told += result }
        override fun onFailure(exception: JustinException) { told += exception }
    }

    private inner class Advanced : Standard(), IJustinHceResultWithDigitalKeyUpdatedCallbacks {
        override fun onDigitalKeyUpdated(newDigitalKey: DigitalKey, digitalKeyRetrieveParams: DigitalKeyRetrieveParams) {
            // Also records what DigitalKeyStore holds at the moment the app is told, so a test can
            // check that the key was saved first.
            told += listOf(newDigitalKey, digitalKeyRetrieveParams, DigitalKeyStore.digitalKey)
        }
    }

    /**
     * A concrete service with no behaviour, needed only as the class handed to
     * setPreferredService.
     */
    class Service : JustinHceService() {
        override fun processCommandApdu(commandApdu: ByteArray?, extras: Bundle?): ByteArray? = null
        override fun onDeactivated(reason: Int) {}
    }

    // The one instance is protected: the test reads and clears it as a field.
    private val instanceField = JustinHceBase::class.java.getDeclaredField("instance").apply { isAccessible = true }

    /**
     * Runs before each test so createOrUpdateInstance starts with no instance; the first test also
     * calls it partway through.
     */
    @Before
    fun noInstance() = instanceField.set(null, null)

    @Test
    fun createOrUpdateInstanceKeepsOneInstanceAndSwapsTheCallbacks() {
        assertNull(JustinHceBase.keyRetriever)
        // With no instance, the standard callbacks must yield a JustinHce.
        JustinHceBase.createOrUpdateInstance(retriever, Standard(), isUnlockRequired = false)
        val instance = instanceField.get(null)
        assertTrue(instance is JustinHce)
        assertFalse(JustinHceBase.isUnlockRequired)

        // A second call keeps the same JustinHce object but takes the new callbacks and unlock
        // flag.
        JustinHceBase.createOrUpdateInstance(retriever, Advanced(), isUnlockRequired = true)
        assertSame(instance, instanceField.get(null))
        assertTrue(JustinHceBase.isUnlockRequired)
        // The retriever handed back returns the app's key object, and the result below reaches the
        // app callback unchanged as told's only entry.
        assertSame(key, JustinHceBase.keyRetriever!!.retrieve(params))
        val result = JustinResult(1)
        JustinHceBase.resultCallback!!.onSuccess(result)
        assertEquals(listOf<Any>(result), told)

        // Once the instance is cleared, the advanced callbacks give a JustinHceAdvanced, so the
        // class is chosen only when an instance is made.
        noInstance()
        JustinHceBase.createOrUpdateInstance(retriever, Advanced(), isUnlockRequired = true)
        assertTrue(instanceField.get(null) is JustinHceAdvanced)
    }

    @Test
    fun keyUpdateIsSavedBeforeTheAppIsTold() {
        val updated = DigitalKey("4567")
        // Even with standard app callbacks, the internal callback can be cast to the key-update
        // kind.
        JustinHceBase.createOrUpdateInstance(retriever, Standard(), isUnlockRequired = true)
        (JustinHceBase.resultCallback as InternalResultWithDigitalKeyUpdatedCallback)
            .onDigitalKeyUpdated(updated, params)
        // With standard callbacks, the update reaches no app callback, and DigitalKeyStore does
        // not take the new key.
        assertTrue(told.isEmpty())
        assertNotSame(updated, DigitalKeyStore.digitalKey)

        JustinHceBase.createOrUpdateInstance(retriever, Advanced(), isUnlockRequired = true)
        val failure = JustinException(7)
        // A failure passes straight through to the app's onFailure.
        JustinHceBase.resultCallback!!.onFailure(failure)
        (JustinHceBase.resultCallback as InternalResultWithDigitalKeyUpdatedCallback)
            .onDigitalKeyUpdated(updated, params)
        // The third element, the key DigitalKeyStore held inside onDigitalKeyUpdated, is already
        // the updated key, so the save comes before the app is told.
        assertEquals(listOf(failure, listOf(updated, params, updated)), told)
    }

    @Test
    fun checkHCEPermissionsNeedsTheHceFeature() {
        val context = RuntimeEnvironment.getApplication()
        // Without the host card emulation system feature, checkHCEPermissions throws a
        // JustinException with error code 503.
        val code = runCatching { JustinHceBase.checkHCEPermissions(context) }.exceptionOrNull() as JustinException
        assertEquals(503, code.errorCode)
        // Once the feature is reported, the same call returns without throwing.
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true)
        JustinHceBase.checkHCEPermissions(context)
    }

    @Test
    fun enableAndDisableSwitchTheHceFeature() {
        // enable and disable switch Feature.HCE in the shared FeatureManager.
        JustinHceBase.enable()
        assertTrue(FeatureManager.isEnabled(Feature.HCE))
        JustinHceBase.disable()
        assertFalse(FeatureManager.isEnabled(Feature.HCE))
    }

    /**
     * Reads Application's private list of registered lifecycle callbacks, so the tests can count
     * what setPreferredService added.
     */
    private fun lifecycleCallbacks(activity: Activity) = Application::class.java
        .getDeclaredField("mActivityLifecycleCallbacks").apply { isAccessible = true }.get(activity.application) as List<*>

    @Test
    fun setPreferredServiceNeedsNfc() {
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        // With the HCE feature but no NFC hardware, setPreferredService must register no lifecycle
        // callback.
        ShadowNfcAdapter.setNfcHardwareExists(false)
        shadowOf(activity.packageManager).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true)
        val before = lifecycleCallbacks(activity).size
        JustinHceBase.setPreferredService(activity, Service::class.java)
        assertEquals(before, lifecycleCallbacks(activity).size)
    }

    @Test
    fun setPreferredServiceFollowsTheActivityInFront() {
        val controller = Robolectric.buildActivity(Activity::class.java).create()
        val activity = controller.get()
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(activity.packageManager).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true)
        val before = lifecycleCallbacks(activity).size
        JustinHceBase.setPreferredService(activity, Service::class.java)
        // After a second call the list holds one callback more than before, not two.
        JustinHceBase.setPreferredService(activity, Service::class.java)
        assertEquals(before + 1, lifecycleCallbacks(activity).size)
        // Resuming the activity makes the given service the preferred one; pausing it clears the
        // preference.
        controller.start().resume()
        assertEquals(ComponentName(activity, Service::class.java), ShadowCardEmulation.getPreferredService())
        controller.pause()
        assertNull(ShadowCardEmulation.getPreferredService())
    }
}
