/*
 * Decides where the app goes after the splash screen and refreshes remote config meanwhile. Two
 * seconds after construction, a posted task sets the next screen to "browse" when an account
 * exists, otherwise "login". onCreate fetches config independently of that timer, and onCleared
 * cancels the pending task so navigation cannot fire after the view model is gone.
 */
package com.lannoro.android.ui.splash

import android.app.Application
import android.os.Handler

import com.lannoro.android.data.repository.AccountRepository
import com.lannoro.android.ui.base.BaseViewModel
import com.lannoro.android.utils.Const
import com.lannoro.android.utils.RemoteConfig

class SplashVM(
    app: Application,
    private val accRepository: AccountRepository
) : BaseViewModel(app) {
    private val handler = Handler()

    init {
        // Leave the splash screen after a short delay
        handler.postDelayed({
            if (accRepository.hasAccount()) {
                nextScreenLiveData.value = "browse"
            } else {
                nextScreenLiveData.value = "login"
            }
        }, 2000L)
    }

    override fun onCreate() {
        val configSettings = RemoteConfig.config.info.configSettings
        // No cache expiration in developer mode
        RemoteConfig.config.fetch(
            if (configSettings.isDeveloperModeEnabled) 0L else Const.CONFIG_CACHE_EXPIRATION_IN_SEC
        ).addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // Fetched values take effect only after activation, and only a successful fetch is
                // activated.
                RemoteConfig.config.activateFetched()
            }
        }
    }

    override fun onCleared() {
        // Passing null removes every pending callback and message on this handler, including the
        // delayed navigation.
        handler.removeCallbacksAndMessages(null)
        super.onCleared()
    }
}
