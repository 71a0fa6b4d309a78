/*
 * Runs the Facebook sign-in and the skip action for the login screen. When the Facebook SDK
 * reports success, a Graph "me" request reads the user's name, and registrationWithFb sends it
 * with the token to AccountRepository. That work runs on the io scheduler and delivers its result
 * on the main thread. authProcessing blocks a second sign-in and blocks skip while one is running.
 * Success or skip posts "browse" to nextScreenLiveData.
 */
package com.lannoro.android.ui.login

import android.app.Application
import androidx.databinding.ObservableBoolean
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphRequestAsyncTask
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.lannoro.android.data.repository.AccountRepository
import com.lannoro.android.ui.base.BaseViewModel
import com.lannoro.android.utils.logd
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class LoginVM(
        app: Application,
        private val accountRepository: AccountRepository
) : BaseViewModel(app) {
    companion object {
        const val MAIN = "main"

        private const val EXTRA_JSON_NAME = "name"
    }

    /**
     * Set true before the repository call and false again on both success and error. It is exposed
     * for data binding.
     */
    val authProcessing = ObservableBoolean(false)

    val fbCallbackManager: CallbackManager = CallbackManager.Factory.create()
    internal var graphRequest: GraphRequestAsyncTask? = null

    val facebookCallback = object : FacebookCallback<LoginResult> {
        override fun onSuccess(result: LoginResult) {
            // The request uses the login's access token. Its callback passes the raw token string
            // and the profile's "name" field to registrationWithFb.
            graphRequest = GraphRequest.newMeRequest(result.accessToken) { jsonObject, response ->

                val nameString = jsonObject.getString(EXTRA_JSON_NAME)
                registrationWithFb(result.accessToken.token, nameString)
            }.executeAsync()
        }

        override fun onCancel() {
            logd("on cancel")
        }

        override fun onError(error: FacebookException) {
            error.printStackTrace()
        }
    }

    init {
        LoginManager.getInstance().registerCallback(fbCallbackManager, facebookCallback)
    }

    internal fun registrationWithFb(fbToken: String, name: String) {
        // While an auth call is in flight, further calls return here, so duplicate logins are
        // ignored.
        if (authProcessing.get()) {
            return
        }
        authProcessing.set(true)
        addDisp(accountRepository.authByFacebookToken(fbToken, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    authProcessing.set(false)
                    nextScreenLiveData.value = "browse"
                }, Consumer {
                    // An error only clears the flag, so the user stays on the login screen and can
                    // retry.
                    authProcessing.set(false)
                }))
    }

    fun skip() {
        if (authProcessing.get()) {
            return
        }
        // Skip navigates without signing in, but it is ignored during an auth call.
        nextScreenLiveData.value = "browse"
    }
}
