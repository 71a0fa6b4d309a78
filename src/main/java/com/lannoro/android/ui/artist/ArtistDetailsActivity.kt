/*
 * Shows one artist: it reads the id, title and image URL from the launching intent and builds a
 * three-tab pager of albums, tracks and related artists, all keyed by that id. It then hands the
 * intent values to a presenter resolved from Koin. The presenter calls back setName, setImage and
 * showFeedbackMessage to fill the header or report a failed request.
 */
package com.lannoro.android.ui.artist

import android.os.Bundle
import android.view.Menu
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.snackbar.Snackbar
import com.lannoro.android.R
import com.lannoro.android.ui.album.AlbumsFragment
import com.lannoro.android.ui.base.BaseMvpActivity
import com.lannoro.android.utils.loadImage
import com.lannoro.android.utils.withId
import com.lannoro.android.utils.withMediaId
import kotlinx.android.synthetic.main.activity_artist_details.*
import org.koin.KoinContext
import org.koin.standalone.StandAloneContext

class ArtistDetailsActivity: BaseMvpActivity<ArtistDetailsView, ArtistDetailsPresenter>(), ArtistDetailsView {

    private var artistId: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_artist_details)
        setSupportActionBar(toolbar)
        setHomeAsUp()

        // A missing extra yields 0, and that value still goes to every tab and to the presenter.
        artistId = intent.getLongExtra("id", 0)

        // The fragments are built once here, so getItem returns the same instance for a position
        // every time it is asked.
        val adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            private val titles = listOf(R.string.albums, R.string.tracks, R.string.related_artists)
            private val fragments = listOf<Fragment>(
                AlbumsFragment().withMediaId("albums_by_artist").withId(artistId),
                ArtistTracksFragment().withId(artistId),
                ArtistsFragment().withMediaId("artists_similar").withId(artistId))

            override fun getItem(position: Int): Fragment = fragments[position]
            // The page count comes from titles, so titles and fragments must keep the same length
            // and matching order.
            override fun getCount(): Int = titles.size
            override fun getPageTitle(position: Int): CharSequence = getString(titles[position])
        }

        // With three pages and a limit of 3, no tab is destroyed when the user switches between
        // tabs.
        pager.offscreenPageLimit = 3
        pager.adapter = adapter
        tabBar.setupWithViewPager(pager)

        presenter.onCreate(artistId,
                           intent.getStringExtra("title"),
                           intent.getStringExtra("image_url"))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_artist_details, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun getMvpView(): ArtistDetailsView = this

    // Resolves the presenter from the global Koin context
    override fun createPresenter(): ArtistDetailsPresenter =
        (StandAloneContext.koinContext as KoinContext).get<ArtistDetailsPresenter>()

    override fun setName(name: String?) {
        artistName.text = name
    }

    override fun setImage(image: String?) {
        artistImageView.loadImage(image, false)
    }

    override fun showFeedbackMessage(stringResourceId: Int) {
        Snackbar.make(findViewById(android.R.id.content), getString(stringResourceId), Snackbar.LENGTH_LONG).show()
    }
}
