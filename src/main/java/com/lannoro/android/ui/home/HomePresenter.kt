/*
 * Loads featured albums and genres for the home screen as two parallel requests on the IO
 * scheduler and hands the results to HomeView on the main thread. Two flags record which request
 * is still running, so the spinner hides only after both have finished, whether they succeed or
 * fail. Album actions come from BaseAlbumPresenter.
 */
package com.lannoro.android.ui.home

import com.lannoro.android.data.repository.TrackCacheRepository
import com.lannoro.android.muzone.media.MuzoneDataSource
import com.lannoro.android.muzone.media.PlayerDispatcher
import com.lannoro.android.ui.album.BaseAlbumPresenter
import com.lannoro.android.utils.Const
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class HomePresenter(
	playerDispatcher: PlayerDispatcher, muzoneDataSource: MuzoneDataSource, cacheRepo: TrackCacheRepository
) : BaseAlbumPresenter<HomeView>(playerDispatcher, muzoneDataSource, cacheRepo) {

	/**
	 * The paging hooks do nothing, because load() always asks for Const.DEFAULT_FIRST_PAGE only.
	 */
	override fun loadPage(page: Int) {}

	override fun clearCachedData() {}

	private var albumsLoading = false
	private var genresLoading = false
	private val requests = CompositeDisposable()

	fun onCreate() {
		load()
	}

	fun load() {
		view?.showProgress()

		// Suppose albums return first while genresLoading is still true: the spinner stays on, and
		// it hides when genres return and see albumsLoading false.
		albumsLoading = true
		requests.add(muzoneDataSource.getFeaturedAlbums(Const.DEFAULT_FIRST_PAGE)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({
					albumsLoading = false
					if (!genresLoading) view?.hideProgress()

					view?.setAlbums(it)
				}, {
					// On error the flag is cleared and nothing else happens, so the view keeps
					// whatever data it had.
					albumsLoading = false
					if (!genresLoading) view?.hideProgress()
				}))

		genresLoading = true
		requests.add(muzoneDataSource.getFeaturedGenres(Const.DEFAULT_FIRST_PAGE)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({
					genresLoading = false
					if (!albumsLoading) view?.hideProgress()

					view?.setGenres(it)
				}, {
					genresLoading = false
					if (!albumsLoading) view?.hideProgress()
				}))
	}

	override fun onDestroy() {
		// Clearing drops pending subscriptions so no callback reaches a destroyed view.
		requests.clear()
		super.onDestroy()
	}

}
