package com.lannoro.android

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.IAccountAuthenticator
import android.accounts.IAccountAuthenticatorResponse
import android.content.Intent
import android.os.Bundle
import com.lannoro.android.account.MuzoneAccountService
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAccountManager

/**
 * Android's AccountManagerService for the app's account type, the part Robolectric's AccountManager leaves out:
 * a token it keeps is handed back, else it binds MuzoneAccountService, asks the authenticator behind its binder
 * for one and keeps what it returns. Every other account type gets Robolectric's default behaviour.
 */
@Implements(AccountManager::class)
class ShadowMuzoneAccountManager : ShadowAccountManager() {

    @Implementation
    override fun blockingGetAuthToken(account: Account, authTokenType: String, notifyAuthFailure: Boolean): String? {
        if (account.type != "com.lannoro.android.muzone.ACCOUNT") return super.blockingGetAuthToken(account, authTokenType, notifyAuthFailure)
        peekAuthToken(account, authTokenType)?.let { return it }

        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER)
        val intent = Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setClass(app, MuzoneAccountService::class.java)
        var result: Bundle? = null
        IAccountAuthenticator.Stub.asInterface(MuzoneAccountService().onBind(intent))
            .getAuthToken(object : IAccountAuthenticatorResponse.Stub() {
                override fun onResult(value: Bundle?) { result = value }
                override fun onRequestContinued() = Unit
                override fun onError(errorCode: Int, errorMessage: String?) = Unit
            }, account, authTokenType, Bundle())
        return result?.getString(AccountManager.KEY_AUTHTOKEN)?.also { setAuthToken(account, authTokenType, it) }
    }
}
