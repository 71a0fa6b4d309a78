/*
 * Maps string screen keys to launch intents and starts them from an activity or fragment with a
 * transition animation. Both launch overloads resolve the key through getLaunchIntent, and a null
 * or unknown key yields null, so nothing happens. After starting the new screen, the caller's
 * activity is finished unless it implements RootDrawerActivity. Drawer root screens therefore stay
 * on the back stack, while other screens are replaced.
 */
package com.lannoro.android.ui

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import com.lannoro.android.ui.browse.BrowseActivity
import com.lannoro.android.ui.drawer.PrivacyActivity
import com.lannoro.android.ui.drawer.TermsActivity
import com.lannoro.android.ui.favorites.FavoritesActivity
import com.lannoro.android.ui.login.LoginActivity
import com.lannoro.android.ui.playlist.PlaylistsActivity
import com.lannoro.android.ui.saved.SavedActivity
import com.lannoro.android.utils.startActivityWithAnimation

class ActivityDispatcher(private val context: Context) {

    fun launch(activity: Activity, activityKey: String?) {
        getLaunchIntent(activityKey)?.also {
            activity.startActivityWithAnimation(it)
            if (activity !is RootDrawerActivity) activity.finish()
        }
    }

    fun launch(fg: Fragment, activityKey: String?) {
        getLaunchIntent(activityKey)?.also {
            fg.startActivityWithAnimation(it)
            if (fg.activity !is RootDrawerActivity) fg.activity.finish()
        }
    }

    fun onBackPressed(activity: Activity){
        // The fade is applied only when this activity is not the root of its task.
        if(!activity.isTaskRoot){
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    private fun getLaunchIntent(activityKey: String?): Intent? {
        // SPLASH and INTRO have no branch here, so they fall into else and return null like any
        // unknown key.
        return when (activityKey) {
            PLAYLISTS -> PlaylistsActivity.launchIntent(context)
            FAVORITE -> FavoritesActivity.launchIntent(context)
            SAVED -> Intent(context, SavedActivity::class.java)
            BROWSE -> BrowseActivity.launchIntent(context)
            PRIVACY -> Intent(context, PrivacyActivity::class.java)
            TERMS -> Intent(context, TermsActivity::class.java)
            LOGIN -> LoginActivity.launchIntent(context)
            else -> null
        }
    }
}

/**
 * These keys are the values callers pass as activityKey, and each must match a branch of
 * getLaunchIntent to launch anything.
 */
const val SPLASH = "splash"
const val INTRO = "intro"
const val LOGIN = "login"
const val FAVORITE = "favorite"
const val SAVED = "saved"
const val PLAYLISTS = "playlists"
const val TERMS = "terms"
const val PRIVACY = "privacy"
const val BROWSE = "browse"
