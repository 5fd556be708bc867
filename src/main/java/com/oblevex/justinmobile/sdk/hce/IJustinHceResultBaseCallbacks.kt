/*
 * App callbacks for an HCE operation: a result on success, a JustinException on failure.
 */
package com.oblevex.justinmobile.sdk.hce

import com.oblevex.justinmobile.sdk.exceptions.JustinException
import com.oblevex.justinmobile.sdk.model.JustinResult

interface IJustinHceResultBaseCallbacks {
    fun onSuccess(result: JustinResult)

    fun onFailure(exception: JustinException)
}
