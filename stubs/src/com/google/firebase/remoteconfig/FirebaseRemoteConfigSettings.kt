// Stand-in for Firebase Remote Config (not usable here): the config settings.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor(val isDeveloperModeEnabled: Boolean) {

    class Builder {
        private var developerModeEnabled = false

        fun setDeveloperModeEnabled(enabled: Boolean): Builder {
            developerModeEnabled = enabled
            return this
        }

        fun build() = FirebaseRemoteConfigSettings(developerModeEnabled)
    }
}
