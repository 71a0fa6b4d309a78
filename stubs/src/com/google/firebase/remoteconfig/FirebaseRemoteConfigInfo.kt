// Stand-in for Firebase Remote Config (not usable here): what the config knows of itself.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigInfo(var configSettings: FirebaseRemoteConfigSettings)
