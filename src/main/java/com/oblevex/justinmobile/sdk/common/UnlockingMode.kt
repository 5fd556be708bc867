/*
 * Unlocking modes; UnlockingParams.Builder starts from STANDARD_MODE.
 */
package com.oblevex.justinmobile.sdk.common

enum class UnlockingMode {
    STANDARD_MODE
}
