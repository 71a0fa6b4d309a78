/*
 * Loads the playlists of one playlist group page by page for a PlaylistGroupView and runs the
 * actions offered on each playlist. onCreate must run first: it passes the group's media id and
 * first page to the base pagination presenter and listens for group changes, which call
 * forceRefresh. Loaded pages accumulate in playlists, which is sent whole to the view after each
 * non-empty page and emptied by clearCachedData. Create and update go to the API and refresh on
 * success, while follow, delete and track actions go through the data source.
 */
package com.lannoro.android.ui.playlist.group

import com.lannoro.android.R
import com.lannoro.android.data.api.MuzoneApi
import com.lannoro.android.data.api.pojoapi.Playlist
import com.lannoro.android.data.repository.TrackCacheRepository
import com.lannoro.android.muzone.media.MuzoneDataSource
import com.lannoro.android.muzone.media.PlayerDispatcher
import com.lannoro.android.ui.base.presenter.BasePaginationPresenter
import com.lannoro.android.utils.Const
import com.lannoro.android.utils.falseOnNull

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

class PlaylistGroupPresenter(
        private val playerDispatcher: PlayerDispatcher,
        private val dataSource: MuzoneDataSource,
        private val api: MuzoneApi,
        private val cacheRepo: TrackCacheRepository
) : BasePaginationPresenter<PlaylistGroupView>() {

    /**
     * List of playlists for this PlaylistGroup
     */
    private var playlists: MutableList<Playlist> = mutableListOf()

    /**
     * Playlist group change subscription. Used for refreshing playlist data when this group
     * is changed
     */
    private var changeSubscription : Disposable? = null

    /**
     * Presenter entry point
     *
     * @param mediaId - media id of the PlaylistGroup for which playlist data is requested
     */
    fun onCreate(mediaId: String) {
        super.onCreate(mediaId, Const.DEFAULT_FIRST_PAGE)
        // The subscription is kept so onDestroy can dispose it, and change events carrying another
        // group's id are ignored.
        changeSubscription = dataSource.playlistGroupChangePublisher.subscribe(Consumer { if (mediaId == it) forceRefresh() })
    }

    override fun loadPage(page: Int) {
        // The work runs on the io scheduler and results come back on the main thread, where the
        // view and the playlists list are touched.
        pageSubscription = dataSource.getPlaylistGroup(mediaId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { list ->
                            onLoadComplete()
                            // An empty page marks the end of data. For example, if page 1 of
                            // "playlist_group_my" comes back empty, the view gets an empty list
                            // and the own-playlists empty state, while an empty page after earlier
                            // pages only stops paging.
                            if (list.isEmpty()) {
                                onNoMoreData()
                                if (playlists.isEmpty()) {
                                    view?.setData(playlists) //when loading 1st page let's show empty data at least
                                }
                                if (playlists.isEmpty() && isMyPlaylist()) view?.showMyPlaylistEmptyState()
                            } else {
                                if (isMyPlaylist()) view?.showCreatePlaylistFab()
                                // Rows are appended rather than replaced, so the view always
                                // receives every page loaded so far, and the page counter advances
                                // only when a page had rows.
                                playlists.addAll(list)
                                increasePage(page)
                                view?.setData(playlists)
                                view?.hideEmptyState()
                            }
                        },
                        { throwable ->
                            onLoadComplete()
                            if (throwable is HttpException) {
                                // A 401 on the user's own group, with nothing loaded, is shown as
                                // that group's empty state; other 401s only end the load.
                                if (throwable.code() == 401 && view != null && playlists.isEmpty() && isMyPlaylist()) {
                                    view!!.showMyPlaylistEmptyState()
                                }
                            }
                            // Any other failure is reported.
                            if (throwable !is HttpException || throwable.code() != 401) view?.showFeedbackMessage(R.string.toast_request_failed)
                        }
                )
    }

    /**
     * Empties the accumulated list so that a reload starts without rows from earlier pages.
     */
    override fun clearCachedData() {
        playlists.clear()
    }

    /**
     * Only the group with exactly this media id gets the create button and the own-playlists empty
     * state.
     */
    private fun isMyPlaylist() = "playlist_group_my" == mediaId

    fun createPlaylist(name: String, makePublic: Boolean) {
        // Every field is sent as a string, so makePublic goes as "true" or "false".
        api.createPlaylist(mapOf("title" to name, "is_public" to makePublic.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            forceRefresh() // refresh playlist
                        },
                        { throwable ->
                            throwable.printStackTrace()
                            view?.showFeedbackMessage(R.string.toast_request_failed)
                        }
                )
    }

    fun updatePlaylist(playlist: Playlist, name: String, makePublic: Boolean) {
        // The playlist is named by its id as text, and the new title and visibility use the same
        // string form as createPlaylist.
        api.updatePlaylist(mapOf("id" to playlist.id.toString(), "newTitle" to name, "newIsPublic" to makePublic.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            forceRefresh() // refresh playlist
                        },
                        { throwable -> view?.showFeedbackMessage(R.string.toast_request_failed) }
                )
    }

    fun delete(playlist: Playlist) {
        // Success needs no action here, and only a failure reaches the view.
        dataSource.deletePlaylist(playlist)
                .subscribe(
                        {
                        },
                        { throwable ->
                            view?.showFeedbackMessage(R.string.toast_request_failed)
                        }
                )
    }

    /**
     * The current flag picks the call: a followed playlist is unfollowed, and any other playlist,
     * including one with a null flag, is followed.
     */
    fun toggleFollowing(playlist: Playlist) {
        (if (playlist.isFollowing.falseOnNull()) dataSource.unfollowPlaylist(playlist) else dataSource.followPlaylist(playlist))
                .subscribe(
                        { // success
                            // The local flag flips only after the request succeeds, so on failure
                            // it keeps its old value.
                            playlist.isFollowing = !playlist.isFollowing.falseOnNull()
                        },
                        {
                            view?.showFeedbackMessage(R.string.toast_request_failed)
                        }
                )
    }

    fun playAll(playlist: Playlist) {
        dataSource.getPlaylistTracks(playlist.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { tracks -> playerDispatcher.playAll(tracks) },
                        { view?.showFeedbackMessage(R.string.toast_request_failed) }
                )
    }

    /**
     * Like playAll, but the tracks are appended to the player queue and a failure is silent.
     */
    fun addToQueue(playlist: Playlist) {
        dataSource.getPlaylistTracks(playlist.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { tracks -> playerDispatcher.addToQueue(tracks) },
                        {}
                )
    }

    /**
     * The cache write is chained inside the fetch's success handler, so nothing is cached if
     * fetching the tracks fails, and errors from both steps are ignored.
     */
    fun addToCache(playlist: Playlist) {
        dataSource.getPlaylistTracks(playlist.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { tracks ->
                            cacheRepo.addToCache(tracks)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({}, {})
                        },
                        {}
                )
    }

    override fun onDestroy() {
        // Stops group-change events from calling forceRefresh on this presenter once it is
        // destroyed.
        changeSubscription?.dispose()
        super.onDestroy()
    }
}
