/*
 * Shows a genre's detail screen, reusing the artist-details layout and menu. It reads the genre
 * id, title and image URL from the launching intent and builds a one-page pager of albums for that
 * genre. It then passes the title and image to the presenter, which sends them back through
 * setName and setImage.
 */
package com.lannoro.android.ui.genre.details

import android.os.Bundle
import android.view.Menu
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

/**
 * Активити с детальной информацией о жанре
 */
class GenreDetailsActivity : BaseMvpActivity<GenreDetailsView, GenreDetailsPresenter>(), GenreDetailsView {

    private var genreId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_artist_details)

        setSupportActionBar(findViewById(R.id.toolbar))
        setHomeAsUp()

        // A missing extra gives 0, and that 0 then reaches both the albums fragment and the
        // presenter.
        genreId = intent.getLongExtra("id", 0)

        // The adapter is built after genreId is read, so the fragment below gets the real id.
        val adapter = object : FragmentPagerAdapter(supportFragmentManager) {

            val titles = listOf(R.string.albums)

            val fragments = listOf(
                AlbumsFragment().withMediaId("albums_by_genre").withId(genreId)
            )

            override fun getItem(position: Int) = fragments[position]

            // titles and fragments are parallel lists that share one position index.
            override fun getPageTitle(position: Int) = getString(titles[position])

            // The fixed count must equal the sizes of both lists, or getItem and getPageTitle
            // index past their ends.
            override fun getCount(): Int {
                return 1
            }
        }

        // A limit of 3 is above the single page, so that page is never released while offscreen.
        pager.offscreenPageLimit = 3
        pager.adapter = adapter
        // The adapter is set first because the tabs take their titles from it.
        tabBar.setupWithViewPager(pager)

        presenter.onCreate(genreId, intent.getStringExtra("title"), intent.getStringExtra("image_url"))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_artist_details, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun setName(name: String?) {
        artistName.text = name
    }

    override fun setImage(image: String?) {
        artistImageView.loadImage(image, false)
    }

    override fun showFeedbackMessage(stringResourceId: Int) {
        Snackbar.make(findViewById(android.R.id.content), getString(stringResourceId), Snackbar.LENGTH_LONG).show()
    }

    override fun getMvpView(): GenreDetailsView = this

    /**
     * The cast throws if the standalone context is not a KoinContext.
     */
    override fun createPresenter(): GenreDetailsPresenter =
        (StandAloneContext.koinContext as KoinContext).get()
}
