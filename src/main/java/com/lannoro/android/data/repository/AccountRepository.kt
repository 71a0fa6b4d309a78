/*
 * Keeps the signed-in user in the Android account manager. A Facebook token is stored on the first
 * account of this app's type, and a bearer token is then requested for that account and cached.
 * The user profile stored on that account is published to observers. Token calls block on the
 * account manager.
 */
package com.lannoro.android.data.repository

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.os.Build
import com.facebook.login.LoginManager
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.lannoro.android.account.MuzoneAuthenticator
import com.lannoro.android.data.api.pojoapi.AuthenticateResponse
import com.lannoro.android.exceptions.AuthException
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class AccountRepository(context: Context) {

    private val gson by lazy { Gson() }

    private val accManager by lazy {
        AccountManager.get(context)
    }

    /**
     * Holds the token with its Bearer prefix; null makes the next getAuthToken ask the account
     * manager again.
     */
    private var cachedToken: String? = null

    /**
     * Built on first use from the stored user; as a BehaviorSubject it replays the latest user to
     * each new subscriber.
     */
    private val behaviorSubjectUser by lazy {
        BehaviorSubject.createDefault<AuthenticateResponse.User>(getUser())
    }

    fun authByFacebookToken(fbToken: String, name: String): Completable {

        return Completable.create { emitter ->
            val account = accManager.getAccountsByType("com.lannoro.android.muzone.ACCOUNT").firstOrNull()
                    ?: Account(name, "com.lannoro.android.muzone.ACCOUNT").apply {
                        // If the account cannot be added, the error ends the create block before
                        // any user data is written.
                        if (!accManager.addAccountExplicitly(this, null, null)) {
                            if (!emitter.isDisposed)
                                emitter.onError(AuthException("Failed to add account"))
                            return@create
                        }
                    }

            accManager.setUserData(account, MuzoneAuthenticator.EXTRA_AUTH_METHOD, MuzoneAuthenticator.AUTH_METHOD_FACEBOOK)
            accManager.setUserData(account, MuzoneAuthenticator.EXTRA_TOKEN, fbToken)

            // A null token fails the sign-in, but the account and its stored data stay in place.
            if (null != obtainAuthToken()) {
                emitter.onComplete()
                behaviorSubjectUser.onNext(getUser())
            } else {
                val e = AuthException("Failed to get token")

                if (!emitter.isDisposed)
                    emitter.onError(e)
            }
        }
    }

    fun logout() {
        LoginManager.getInstance().logOut()
        cachedToken = null
        val account = getCurrentAcc()
        if (null != account) {
            // removeAccountExplicitly exists from API 22; older releases use the asynchronous
            // removeAccount with no callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                accManager.removeAccountExplicitly(account)
            } else {
                accManager.removeAccount(account, null, null)
            }
        }

        // An empty User, not null, tells observers that nobody is signed in.
        behaviorSubjectUser.onNext(AuthenticateResponse.User())
    }

    fun hasAccount(): Boolean {
        return null != getCurrentAcc()
    }

    fun getAuthToken(): String? {
        cachedToken.let {
            if (!it.isNullOrBlank())
                return cachedToken
        }

        val account = getCurrentAcc()
        if (null != account) {
            try {
                // Exceptions are swallowed, so a failed request leaves cachedToken unchanged and
                // that value is returned.
                val token = accManager.blockingGetAuthToken(account, MuzoneAuthenticator.TYPE_TOKEN_BEARER, false)
                if (!token.isNullOrBlank())
                    // For example, a stored token abc123 is cached and returned as Bearer abc123.
                    cachedToken = "Bearer $token"

            } catch (e: Exception) {
            }
        }

        return cachedToken
    }

    fun observeUser(): Observable<AuthenticateResponse.User> {
        return behaviorSubjectUser
    }

    fun invalidateAuthToken(typeToken: String) {
        cachedToken = null
        // peekAuthToken gives the raw token without the Bearer prefix, which is the value the
        // account manager holds, so that is the value invalidated.
        accManager.invalidateAuthToken("com.lannoro.android.muzone.ACCOUNT", peekAuthToken())
    }

    private fun obtainAuthToken(): String? {
        return getCurrentAcc()?.let {
            // Passing false raises no notification on failure; the call blocks until the account
            // manager answers and gives null when there is no account.
            return accManager.blockingGetAuthToken(it, MuzoneAuthenticator.TYPE_TOKEN_BEARER, false)
        }
    }

    private fun peekAuthToken(): String? {
        return getCurrentAcc()?.let {
            return accManager.peekAuthToken(it, MuzoneAuthenticator.TYPE_TOKEN_BEARER)
        }
    }

    private fun getUser(): AuthenticateResponse.User {
        if (getCurrentAcc() == null) {
            return AuthenticateResponse.User()
        }

        // The user is stored as JSON on the account; if that data is absent, an empty User is
        // returned.
        val userData = accManager.getUserData(getCurrentAcc(), MuzoneAuthenticator.EXTRA_USER_DATA)
        return userData?.let {
            return gson.fromJson(it)
        } ?: AuthenticateResponse.User()
    }

    private fun getCurrentAcc(): Account? {
        return accManager.getAccountsByType("com.lannoro.android.muzone.ACCOUNT").firstOrNull()
    }
}
