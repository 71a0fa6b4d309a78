/*
 * Hands the system account framework the binder of the authenticator that Koin injects, each time
 * a client binds.
 */
package com.lannoro.android.account

import android.app.Service
import android.content.Intent
import android.os.IBinder

import org.koin.android.ext.android.inject

class MuzoneAccountService : Service() {
    private val accAuthenticator: MuzoneAuthenticator by inject()
    override fun onBind(intent: Intent?): IBinder = accAuthenticator.iBinder
}
