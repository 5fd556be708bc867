package com.oblevex.justinmobile.sdk.common

/**
 * How an unlocking runs. The Builder starts from the standard mode and version 1.
 */
class UnlockingParams private constructor(
    val unlockingMode: UnlockingMode,
    val technologyVersion: TechnologyVersion
) {
    class Builder {
        private var unlockingMode = UnlockingMode.STANDARD_MODE
        private var technologyVersion = TechnologyVersion.V1

        fun unlockingMode(unlockingMode: UnlockingMode) = apply { this.unlockingMode = unlockingMode }

        fun technologyVersion(technologyVersion: TechnologyVersion) = apply { this.technologyVersion = technologyVersion }

        fun build() = UnlockingParams(unlockingMode, technologyVersion)
    }
}
