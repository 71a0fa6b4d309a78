/*
 * Builds the saved-library screen, a drawer activity whose view pager holds four tabs (saved
 * tracks, saved albums, artists tagged "artists_saved", and sync), with the tab strip bound to the
 * pager.
 */
package com.lannoro.android.ui.saved

import android.os.Bundle
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.lannoro.android.R
import com.lannoro.android.ui.artist.ArtistsFragment
import com.lannoro.android.ui.drawer.DrawerActivity
import com.lannoro.android.utils.withMediaId
import kotlinx.android.synthetic.main.activity_saved.*

class SavedActivity : DrawerActivity() {

    override fun getMLayoutId(): Int = R.layout.activity_saved

    override val menuId: Int = R.id.menu_saved

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps up to two pages on each side of the current one alive, so switching between nearby
        // tabs doesn't rebuild their fragments.
        pager.offscreenPageLimit = 2
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // Fragments and titles are parallel lists read by the same position, so a new tab must
            // be added to both at the same index.
            val fragments = listOf(
                SavedTracksFragment(),
                SavedAlbumsFragment(),
                ArtistsFragment().withMediaId("artists_saved"),
                SyncFragment()
            )

            val titles = listOf(
                R.string.tracks,
                R.string.albums,
                R.string.artists,
                R.string.sync
            )

            override fun getItem(position: Int) = fragments[position]

            override fun getPageTitle(position: Int) = getString(titles[position])

            override fun getCount() = fragments.size
        }
        tabs.tabMode = TabLayout.MODE_FIXED
        // Runs after the adapter is set, so the tabs are built from the adapter's page titles.
        tabs.setupWithViewPager(pager)
    }
}
