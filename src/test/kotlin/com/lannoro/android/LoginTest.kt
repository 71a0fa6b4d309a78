/*
 * Covers sign-in through the login screen's view model, the account it stores, and what happens on
 * logout or a rejected token. The login helper waits for the splash screen to finish, starts the
 * screen it launched, and takes the view model from that screen's data binding. Tests therefore
 * call registration directly instead of tapping buttons. After sign-in they check the account
 * manager, the drawer header and an API call; after logout the same call must fail with 401.
 */
package com.lannoro.android

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.google.android.material.navigation.NavigationView
import com.lannoro.android.account.MuzoneAuthenticator
import com.lannoro.android.data.api.MuzoneApi
import com.lannoro.android.databinding.ActivityLoginBinding
import com.lannoro.android.ui.browse.BrowseActivity
import com.lannoro.android.ui.login.LoginActivity
import com.lannoro.android.ui.login.LoginVM
import com.lannoro.android.ui.splash.SplashActivity
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /**
     * Account type that both tests use to look up the stored account in AccountManager.
     */
    private val type = "com.lannoro.android.muzone.ACCOUNT"

    @Before
    fun host() = AppHost.start()

    private fun login(): Pair<Activity, LoginVM> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        AppHost.waitUntil { splash.isFinishing }
        // The login screen's layout root is the first child of android.R.id.content, and its
        // binding holds the LoginVM. The !! operators fail the test if splash led to a screen
        // without that binding.
        return AppHost.startNext(splash).let { it to DataBindingUtil.getBinding<ActivityLoginBinding>(it.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!.vm!! }
    }

    /**
     * Clicks the first view that shows the text, or that view's parent when the parent is
     * clickable. Indexing with [0] throws if no view shows the text.
     */
    private fun click(root: View, text: String) =
        ArrayList<View>().apply { root.findViewsWithText(this, text, View.FIND_VIEWS_WITH_TEXT) }[0].let { (it.parent as? View)?.takeIf { p -> p.isClickable } ?: it }.performClick()

    @Test
    fun facebookRegistrationSignsInUntilLogout() {
        val (login, vm) = login()
        vm.registrationWithFb("fb-token", "Facebook User")
        AppHost.waitUntil { login.isFinishing }
        AppHost.serveMediaBrowsers()
        val browse = AppHost.startNext(login)
        assertEquals(BrowseActivity::class.java, browse.javaClass)
        assertEquals("Facebook User", AccountManager.get(login).getAccountsByType(type).single().name)
        val header = browse.findViewById<NavigationView>(R.id.navigation_view).getHeaderView(0)
        val name = header.findViewById<TextView>(R.id.tv_name)
        // The header fills asynchronously and its name ends in a number, unlike the account name
        // checked above, so the test waits and matches a pattern.
        AppHost.waitUntil { name.text.matches(Regex("Facebook User \\d+")) }
        assertTrue(header.findViewById<TextView>(R.id.tv_mail).text.matches(Regex("fbuser\\d+@example.com")))
        assertEquals("Free account", header.findViewById<TextView>(R.id.tv_acc_type).text)
        // subscribeOn(io) keeps the blocking network call off the main looper. An empty list means
        // the call succeeded for a user with no playlists yet.
        assertTrue(login.get<MuzoneApi>().getMyPlaylists(1).subscribeOn(Schedulers.io()).blockingGet().isEmpty())

        // A fresh splash screen, started while an account exists, must go straight to browse.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        AppHost.waitUntil { splash.isFinishing }
        assertEquals(BrowseActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)

        click(header, "Log out")
        AppHost.waitUntil { name.visibility == View.GONE }
        assertEquals("", name.text.toString())
        assertEquals(0, AccountManager.get(login).getAccountsByType(type).size)
        // runCatching keeps the failure so its HTTP code can be read; the same call that succeeded
        // before logout must now fail with 401.
        val signedOut = runCatching { login.get<MuzoneApi>().getMyPlaylists(1).subscribeOn(Schedulers.io()).blockingGet() }
        assertEquals(401, (signedOut.exceptionOrNull() as HttpException).code())
        click(header, "Sign in")
        assertEquals(LoginActivity::class.java.name, shadowOf(browse).nextStartedActivity.component!!.className)
    }

    @Test
    fun aRejectedTokenLeavesLoginForARetryThatFillsTheDrawerHeader() {
        val (login, vm) = login()
        // An empty token is rejected: processing ends, but the login screen stays open.
        vm.registrationWithFb("", "Nobody")
        AppHost.waitUntil { !vm.authProcessing.get() }
        assertFalse(login.isFinishing)

        // The rejected attempt still leaves exactly one account. Asking the authenticator for its
        // Bearer token returns error 401 and an intent back to the login screen.
        val account = AccountManager.get(login).getAccountsByType(type).single()
        val result = login.get<MuzoneAuthenticator>().getAuthToken(null, account, "Bearer", null)!!
        assertEquals(401, result.getInt(AccountManager.KEY_ERROR_CODE))
        assertEquals(LoginActivity::class.java.name, result.getParcelable<Intent>(AccountManager.KEY_INTENT)!!.component!!.className)

        // Retrying on the same view model with a valid token finishes login.
        vm.registrationWithFb("fb-token", "Nobody")
        AppHost.waitUntil { login.isFinishing }
        AppHost.serveMediaBrowsers()
        val header = AppHost.startNext(login).findViewById<NavigationView>(R.id.navigation_view).getHeaderView(0)
        AppHost.waitUntil { header.findViewById<TextView>(R.id.tv_name).text.matches(Regex("Facebook User \\d+")) }
        assertEquals("Free account", header.findViewById<TextView>(R.id.tv_acc_type).text)
    }
}
