package com.oblevex.justinmobile.obscured

import java.util.EnumSet

/**
 * Which SDK features are switched on. All start off.
 */
object FeatureManager {
    private val enabledFeatures = EnumSet.noneOf(Feature::class.java)

    @Synchronized
    fun setEnabled(feature: Feature, enabled: Boolean) {
        if (enabled) enabledFeatures.add(feature) else enabledFeatures.remove(feature)
    }

    @Synchronized
    fun isEnabled(feature: Feature): Boolean = feature in enabledFeatures
}
