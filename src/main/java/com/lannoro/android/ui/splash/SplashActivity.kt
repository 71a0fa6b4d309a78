/*
 * Shows the splash layout, starts observing the view model's next-screen value, triggers its
 * remote config fetch through vm.onCreate, and launches LoginVideoService with this activity.
 */
package com.lannoro.android.ui.splash

import android.os.Bundle

import com.lannoro.android.R
import com.lannoro.android.data.LoginVideoService
import com.lannoro.android.ui.base.BaseActivity

import org.koin.android.architecture.ext.viewModel

class SplashActivity : BaseActivity() {
    private val vm: SplashVM by viewModel()
    override val baseLayoutId = R.layout.activity_splash
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeNextScreen(vm)
        vm.onCreate()
        LoginVideoService.launch(this)
    }

}
