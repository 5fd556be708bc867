package com.oblevex.justinmobile.sdk.common

/**
 * What a lock asks for when it wants the app's digital key.
 */
class DigitalKeyRetrieveParams
