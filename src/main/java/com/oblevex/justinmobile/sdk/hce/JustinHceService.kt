package com.oblevex.justinmobile.sdk.hce

import android.nfc.cardemulation.HostApduService

/**
 * The HCE service that an app extends and declares, then hands to setPreferredService.
 */
abstract class JustinHceService : HostApduService()
