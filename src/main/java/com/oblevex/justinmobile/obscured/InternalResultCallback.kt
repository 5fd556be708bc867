package com.oblevex.justinmobile.obscured

import com.oblevex.justinmobile.sdk.exceptions.JustinException
import com.oblevex.justinmobile.sdk.model.JustinResult

/**
 * Where the SDK itself sends a result; it hands on to the app's callbacks.
 */
abstract class InternalResultCallback {
    abstract fun onSuccess(result: JustinResult)

    abstract fun onFailure(exception: JustinException)
}
