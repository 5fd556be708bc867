package com.oblevex.justinmobile.sdk.hce

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.nfc.cardemulation.CardEmulation
import android.os.Bundle
import com.oblevex.justinmobile.obscured.Feature
import com.oblevex.justinmobile.obscured.DigitalKeyStore
import com.oblevex.justinmobile.obscured.FeatureManager
import com.oblevex.justinmobile.obscured.InternalDigitalKeyRetriever
import com.oblevex.justinmobile.obscured.InternalResultCallback
import com.oblevex.justinmobile.obscured.InternalResultWithDigitalKeyUpdatedCallback
import com.oblevex.justinmobile.obscured.PreferredServiceRegistry
import com.oblevex.justinmobile.sdk.common.DigitalKeyRetrieveParams
import com.oblevex.justinmobile.sdk.exceptions.JustinException
import com.oblevex.justinmobile.sdk.model.DigitalKey
import com.oblevex.justinmobile.sdk.model.JustinResult
import com.oblevex.justinmobile.sdk.util.commons.util.logger.ILogger
import com.oblevex.justinmobile.sdk.util.commons.util.logger.LoggerFactory

/**
 * Parent class for the JustinHce and JustinHceAdvanced classes.
 */
abstract class JustinHceBase {

    /**
     * Shared state for the single HCE instance, read through the getters below.
     */
    companion object {
        internal val logger: ILogger = LoggerFactory.getLogger(JustinHceBase::class.java)

        /**
         * Stays true until createOrUpdateInstance sets it, and is then overwritten on every call
         * to it.
         */
        internal var isUnlockRequired: Boolean = true

        @Volatile
        protected var instance: JustinHceBase? = null

        internal var isDigitalKeyInRWMode: Boolean = false

        /**
         * Reads the current instance on each access, so it is null before an instance exists and
         * before setUserApi has run on it.
         */
        internal val keyRetriever: InternalDigitalKeyRetriever?
            get() = instance?.internalKeyRetriever

        internal val resultCallback: InternalResultCallback?
            get() = instance?.internalResultCallback

        /**
         * Initializes the HCE instance providing the key retriever and the unlocking callbacks. If
         * there is already an instance, it modifies the callback implementations.
         *
         * @param keyRetriever a key retriever to get the digital keys based on the provided params
         * @param resultCallback the unlocking callback, which could be a [IJustinHceResultBaseCallbacks]
         * or the more advanced [IJustinHceResultWithDigitalKeyUpdatedCallbacks]
         * @param isUnlockRequired whether unlocking is required
         */
        internal fun createOrUpdateInstance(
            keyRetriever: IJustinHceDigitalKeyRetriever,
            resultCallback: IJustinHceResultBaseCallbacks,
            isUnlockRequired: Boolean
        ) {
            // Double-checked locking: the outer check skips the lock once an instance exists, and
            // the inner check stops two racing threads from both creating one. @Volatile on
            // instance makes the new instance visible to other threads.
            if (instance == null) {
                synchronized(JustinHceBase::class.java) {
                    if (instance == null) {
                        // Advanced callbacks are a superset of the standard one
                        instance = if (resultCallback is IJustinHceResultWithDigitalKeyUpdatedCallbacks) {
                            JustinHceAdvanced(
                                keyRetriever,
                                resultWithDigitalKeyUpdatedCallback = resultCallback
                            )
                        } else {
                            JustinHce(keyRetriever, resultCallback = resultCallback)
                        }
                    }
                }
            } else {
                // An existing instance keeps its type. Passing advanced callbacks here does not
                // turn a JustinHce into a JustinHceAdvanced; only the callbacks are replaced.
                instance!!.setUserApi(keyRetriever, resultCallback)
            }
            // Applied on both paths, outside the lock.
            this.isUnlockRequired = isUnlockRequired
        }

        @Throws(JustinException::class)
        internal fun checkHCEPermissions(context: Context) {
            if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION).not()) {
                throw JustinException(503)
            }
        }

        // Enables the HCE feature.
        internal fun enable() {
            FeatureManager.setEnabled(Feature.HCE, true)
        }

        // Disables the HCE feature.
        internal fun disable() {
            FeatureManager.setEnabled(Feature.HCE, false)
        }

        /**
         * Binds a lifecycle callback to the [Application] of the given [Activity] so that the
         * given HCE service is set as the preferred one.
         *
         * @param activity the activity whose application gets the lifecycle callback
         * @param hceServiceClass the [JustinHceService] that must be set as preferred.
         */
        internal fun setPreferredService(
            activity: Activity,
            hceServiceClass: Class<out JustinHceService>
        ) {
            // Null when the device has no NFC hardware.
            val adapter = NfcAdapter.getDefaultAdapter(activity)

            // Ensure NFC and the HCE feature are supported, otherwise return
            if (adapter == null ||
                activity.packageManager.hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION).not()
            ) {
                return
            }

            val cardEmulation = CardEmulation.getInstance(adapter)
            // Foreground preference is checked for CATEGORY_OTHER only.
            val isPreferredSupported = cardEmulation.categoryAllowsForegroundPreference(CardEmulation.CATEGORY_OTHER)
            // Without foreground preference support or an application there is nothing to bind
            if (!isPreferredSupported) return
            val application = activity.application ?: return

            // Sets the service as preferred while an activity is in the foreground
            val callback = object : Application.ActivityLifecycleCallbacks {
                // Android accepts a preferred service only from a resumed activity, so it is set
                // here and cleared on pause. It applies only while one of the app's activities is
                // in the foreground.
                override fun onActivityResumed(currentActivity: Activity) {
                    cardEmulation.setPreferredService(
                        currentActivity,
                        ComponentName(currentActivity, hceServiceClass)
                    )
                }

                override fun onActivityPaused(currentActivity: Activity) {
                    cardEmulation.unsetPreferredService(currentActivity)
                }

                override fun onActivityCreated(currentActivity: Activity, savedInstanceState: Bundle?) {}

                override fun onActivityStarted(currentActivity: Activity) {}

                override fun onActivityStopped(currentActivity: Activity) {}

                override fun onActivitySaveInstanceState(currentActivity: Activity, outState: Bundle) {}

                override fun onActivityDestroyed(currentActivity: Activity) {}
            }
            PreferredServiceRegistry.unregister(application, callback)
            PreferredServiceRegistry.register(application, callback)
        }
    }

    private var keyRetriever: IJustinHceDigitalKeyRetriever? = null
    private var resultCallback: IJustinHceResultBaseCallbacks? = null
    private var internalKeyRetriever: InternalDigitalKeyRetriever? = null
    private var internalResultCallback: InternalResultCallback? = null

    /**
     * keyRetriever is only reached through internalKeyRetriever, which setUserApi assigns after
     * keyRetriever. The !! therefore holds whenever this is reached that way.
     */
    private val internalDigitalKeyRetriever = object : InternalDigitalKeyRetriever() {
        override fun retrieve(params: DigitalKeyRetrieveParams): DigitalKey {
            return keyRetriever!!.retrieve(params)
        }
    }

    /**
     * Success and failure go to any callback type. Key updates are forwarded only to the advanced
     * callback type.
     */
    private val internalResultWithDigitalKeyUpdatedCallbacks =
        object : InternalResultWithDigitalKeyUpdatedCallback() {
            override fun onSuccess(result: JustinResult) {
                resultCallback?.onSuccess(result)
            }

            override fun onFailure(exception: JustinException) {
                resultCallback?.onFailure(exception)
            }

            override fun onDigitalKeyUpdated(
                newDigitalKey: DigitalKey,
                digitalKeyRetrieveParams: DigitalKeyRetrieveParams
            ) {
                // The local copy allows the smart cast and keeps one callback for the check and
                // the call, even if setUserApi swaps it meanwhile.
                val digitalKeyUpdatedCallback = resultCallback
                if (digitalKeyUpdatedCallback is IJustinHceResultWithDigitalKeyUpdatedCallbacks) {
                    // The key is saved before the app is notified, so the store already holds the
                    // new key when the callback runs.
                    DigitalKeyStore.save(newDigitalKey)
                    digitalKeyUpdatedCallback.onDigitalKeyUpdated(newDigitalKey, digitalKeyRetrieveParams)
                }
            }
        }

    // Updates the instance with the given Key Retriever and Result Callback.
    internal fun setUserApi(
        keyRetriever: IJustinHceDigitalKeyRetriever,
        resultCallback: IJustinHceResultBaseCallbacks
    ) {
        // User objects are assigned before the internal wrappers are exposed, so the wrappers do
        // not find them null on this thread.
        this.keyRetriever = keyRetriever
        this.resultCallback = resultCallback
        this.internalKeyRetriever = internalDigitalKeyRetriever
        this.internalResultCallback = internalResultWithDigitalKeyUpdatedCallbacks
    }
}
