/*
 * Names the SDK features that FeatureManager can switch on or off.
 */
package com.oblevex.justinmobile.obscured

enum class Feature {
    HCE
}
