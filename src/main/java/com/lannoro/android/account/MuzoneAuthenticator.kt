/*
 * Serves Android account token requests by exchanging the Facebook access token stored on an
 * account for a backend session token. The system calls getAuthToken, which reads the account's
 * auth method from its user data; only the Facebook method makes the blocking API call. On
 * success, the returned user object is saved back onto the account as JSON. Failures are reported
 * inside the result bundle. Every other callback only logs and returns null or an empty bundle.
 */
package com.lannoro.android.account

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.google.gson.Gson
import com.lannoro.android.data.api.MuzoneApi
import com.lannoro.android.ui.login.LoginActivity
import com.lannoro.android.utils.logd

import retrofit2.HttpException

class MuzoneAuthenticator(private val context: Context, private val api: MuzoneApi) : AbstractAccountAuthenticator(context) {

    /**
     * Lazy, so AccountManager.get runs on first use rather than during construction.
     */
    private val accountManager: AccountManager by lazy { AccountManager.get(context) }
    private val gson: Gson by lazy { Gson() }

    override fun getAuthTokenLabel(authTokenType: String?): String? {
        logd("getAuthTokenLabel")
        return null
    }

    override fun confirmCredentials(response: AccountAuthenticatorResponse?, account: Account?, options: Bundle?): Bundle? {
        logd("confirmCredentials")
        return null
    }

    override fun updateCredentials(response: AccountAuthenticatorResponse?, account: Account?, authTokenType: String?, options: Bundle?): Bundle? {
        logd("updateCredentials")
        return null
    }

    override fun getAuthToken(response: AccountAuthenticatorResponse?, account: Account?, authTokenType: String?, options: Bundle?): Bundle? {
        logd("getAuthToken")
        // A null account yields a null result rather than an empty bundle.
        if (account == null) return null
        val resultBundle = Bundle()
        // Any other stored method, or no stored method at all (null), matches no branch, so an
        // empty bundle is returned.
        when (accountManager.getUserData(account, EXTRA_AUTH_METHOD)) {
            AUTH_METHOD_FACEBOOK -> {
                val token = accountManager.getUserData(account, EXTRA_TOKEN)
                try {
                    // blockingGet waits on the calling thread; an HTTP or network error is thrown
                    // here and handled by the catch below.
                    val data = api.authenticateByFacebook(mapOf(Pair(MuzoneApi.PARAM_ACCESS_TOKEN, token))).blockingGet()
                    // Overwrites the cached user JSON on every successful refresh.
                    accountManager.setUserData(account, EXTRA_USER_DATA, gson.toJson(data.user))
                    resultBundle.putString(AccountManager.KEY_ACCOUNT_NAME, account.name)
                    resultBundle.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.lannoro.android.muzone.ACCOUNT")
                    resultBundle.putString(AccountManager.KEY_AUTHTOKEN, data.token)
                } catch (e: Exception) {
                    // The message is set for every failure, but the error code and intent are
                    // added only for HTTP 401.
                    resultBundle.putString(AccountManager.KEY_ERROR_MESSAGE, e.message)
                    // An expired or rejected login sends the user back to the login screen
                    if (e is HttpException) when (e.code()) {
                        401 -> {
                            val i = Intent(context, LoginActivity::class.java)
                                    .putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)
                            resultBundle.putInt(AccountManager.KEY_ERROR_CODE, e.code())
                            resultBundle.putParcelable(AccountManager.KEY_INTENT, i)
                        }
                    }
                }
            }
        }
        return resultBundle
    }

    override fun hasFeatures(response: AccountAuthenticatorResponse?, account: Account?, features: Array<out String>?): Bundle? {
        logd("hasFeatures")
        return null
    }

    override fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?): Bundle? {
        logd("editProperties")
        return null
    }

    override fun addAccount(response: AccountAuthenticatorResponse?, accountType: String?, authTokenType: String?, requiredFeatures: Array<out String>?, options: Bundle?): Bundle {
        logd("addAccount")
        // Creates no account and returns no intent, so nothing further happens in the add-account
        // flow.
        return Bundle.EMPTY
    }

    companion object {
        const val TYPE_TOKEN_BEARER = "Bearer"
        const val EXTRA_AUTH_METHOD = "authMethod"
        /**
         * Stores the Facebook access token, which is sent to the API under PARAM_ACCESS_TOKEN.
         */
        const val EXTRA_TOKEN = "facebookToken"
        const val EXTRA_USER_DATA = "userData"
        const val AUTH_METHOD_FACEBOOK = "authByFacebookToken"
    }
}
