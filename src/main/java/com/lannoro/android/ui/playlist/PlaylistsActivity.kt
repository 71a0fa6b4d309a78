/*
 * Shows playlists in two fixed tabs, one for the user's own playlists and one for followed ones,
 * each a PlaylistGroupFragment tagged with a media id string. MediaBrowserActivity receives the
 * tab adapter through getAdapter and the menu entry through menuId, while onCreate only sets the
 * tab mode and checks for an account.
 */
package com.lannoro.android.ui.playlist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.lannoro.android.R
import com.lannoro.android.data.repository.AccountRepository
import com.lannoro.android.ui.activity.MediaBrowserActivity
import com.lannoro.android.ui.login.LoginActivity
import com.lannoro.android.ui.playlist.group.PlaylistGroupFragment
import com.lannoro.android.utils.withMediaId
import org.koin.android.ext.android.inject

class PlaylistsActivity : MediaBrowserActivity() {
    val accountRepository: AccountRepository by inject()

    override val menuId: Int = R.id.menu_playlists

    override fun onCreate(savedInstanceState: Bundle?) {
        super<MediaBrowserActivity>.onCreate(savedInstanceState)

        val tabs = findViewById<TabLayout>(R.id.tabs)
        tabs.tabMode = TabLayout.MODE_FIXED

        // Without an account the login screen is started on top, but this activity is not
        // finished.
        if (!accountRepository.hasAccount()) {
            startActivity(LoginActivity.launchIntent(this))
        }
    }

    // A new adapter is built on every access.
    override fun getAdapter(): BrowserTabAdapter
        = object : BrowserTabAdapter(this, supportFragmentManager) {
            // The two titles pair by position with the fragments getItem returns.
            override fun getItems() = listOf(R.string.your, R.string.following)

            override fun getItem(position: Int): Fragment {
                return when (position) {
                    // Any position other than 0 falls to the followed group.
                    0 -> PlaylistGroupFragment().withMediaId("playlist_group_my")
                    else -> PlaylistGroupFragment().withMediaId("playlist_group_followed")
                }
            }
        }

    companion object {
        fun launchIntent(context: Context) = Intent(context, PlaylistsActivity::class.java)
    }
}
