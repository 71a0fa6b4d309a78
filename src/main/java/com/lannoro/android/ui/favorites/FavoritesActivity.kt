/*
 * Favorites screen built on MediaBrowserActivity. onCreate switches the tab bar to fixed mode.
 * getAdapter supplies a tab adapter with three titles (tracks, albums, artists). The albums and
 * artists tabs get browse fragments tagged with the favorite media ids, while the tracks tab gets
 * an empty placeholder fragment.
 */
package com.lannoro.android.ui.favorites

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.android.material.tabs.TabLayout
import com.lannoro.android.R
import com.lannoro.android.ui.activity.MediaBrowserActivity
import com.lannoro.android.ui.album.AlbumsFragment
import com.lannoro.android.ui.artist.ArtistsFragment
import com.lannoro.android.ui.base.EmptyFragment
import com.lannoro.android.utils.withMediaId

class FavoritesActivity : MediaBrowserActivity(){

    override val menuId = R.id.menu_favorites

    companion object {

        fun launchIntent(context: Context): Intent {
            return Intent(context, FavoritesActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fixed mode shows all three tabs at once instead of letting them scroll.
        findViewById<TabLayout>(R.id.tabs).tabMode = TabLayout.MODE_FIXED
    }

    override fun getAdapter() = object : BrowserTabAdapter(this, supportFragmentManager) {

        private val items = listOf(R.string.tracks, R.string.albums, R.string.artists)

        override fun getItems(): List<Int> {
            return items
        }

        // Positions follow the order of items: 0 is tracks, 1 is albums and 2 is artists. Any
        // other position also gets an empty fragment.
        override fun getItem(position: Int) =
                when (position){
                    0 -> {
                        EmptyFragment.newInstance()
                    }
                    1 -> AlbumsFragment().withMediaId("albums_favorite")
                    2 -> ArtistsFragment().withMediaId("artists_favorite")
                    else -> {
                        EmptyFragment.newInstance()
                    }
                }
    }
}
