/*
 * Holds the player logic shared by track-list screens. It forwards play and queue requests to the
 * player dispatcher, and it fetches the user's playlists before adding tracks. It starts and
 * removes downloads through the cache repository, and it keeps the view in step with playback and
 * download progress. onCreate sets up the subscriptions and onDestroy disposes of them. Network
 * and cache work runs on the io scheduler, and results come back on the main thread.
 */
package com.lannoro.android.ui.base

import android.support.v4.media.session.PlaybackStateCompat
import com.lannoro.android.R
import com.lannoro.android.data.api.pojoapi.Playlist
import com.lannoro.android.data.api.pojoapi.Track
import com.lannoro.android.data.api.pojoapi.TracksPlaylistPair
import com.lannoro.android.data.repository.TrackCacheRepository
import com.lannoro.android.muzone.media.MuzoneDataSource
import com.lannoro.android.muzone.media.PlayerDispatcher
import com.lannoro.android.utils.Const
import com.lannoro.mvp.Presenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

open class BasePlayerPresenter<V : BasePlayerView>(
        private val playerDispatcher: PlayerDispatcher,
        protected val muzoneDataSource: MuzoneDataSource,
        protected val cacheRepo: TrackCacheRepository
) : Presenter<V>() {

    /**
     * This is the screen's current track set. The add-all, queue-all and cache-all actions read
     * it, and so do the progress checks.
     */
    protected var tracks = mutableListOf<Track>()

    private var playbackSubscription: Disposable? = null

    private var startedDownloadSubscription: Disposable? = null
    /**
     * While this is live, started downloads start no new check. It is cleared once a check emits
     * an empty result.
     */
    private var checkProgressSubscription: Disposable? = null

    open fun onCreate() {
        playbackSubscription = playerDispatcher.playbackInfoSubject
                .subscribe { playbackInfo ->
                    view?.updatePlaybackState(playbackInfo)
                    // STATE_NONE shows the play-all control; any other state hides it.
                    if (playbackInfo.playbackState == PlaybackStateCompat.STATE_NONE) view?.showPlayAll()
                    else view?.hidePlayAll()
                }

        // A started download for a track not in the list is ignored. One that is in the list
        // starts progress checks unless a check is already running.
        startedDownloadSubscription = cacheRepo.startedDownloadPublisher.subscribe { trackDb ->
            if (checkProgressSubscription != null && !checkProgressSubscription!!.isDisposed) return@subscribe
            if (tracks.any { it.id == trackDb.id }) checkProgress()
        }
    }

    protected fun checkProgress() {
        // Disposing of the earlier check first means two checks never run at the same time.
        checkProgressSubscription?.dispose()
        checkProgressSubscription = cacheRepo.checkProgress(tracks)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            view?.updateListState()
                            // An empty emission ends polling. The subscription is disposed of and
                            // set to null, so the next started download for a listed track can
                            // begin a new check.
                            if (it.isEmpty()) {
                                checkProgressSubscription?.dispose()
                                checkProgressSubscription = null
                            }
                        },
                        {
                            it.printStackTrace()
                            //TODO show error message
                        }
                )
    }

    fun playTrack(track: Track) {
        playerDispatcher.playTrack(track)
    }

    fun addAllToPlaylist() = addToPlaylist(tracks)

    fun addToPlaylist(tracks: List<Track>) {
        // Only the first page of the playlist_group_my group is fetched. A non-empty result opens
        // the picker with these tracks, and an empty one sends the user to the playlists screen.
        muzoneDataSource.getPlaylistGroup("playlist_group_my", Const.DEFAULT_FIRST_PAGE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            if (it.isNotEmpty()) view?.showPlaylistsDialog(tracks, it)
                            else view?.openPlaylists()
                        },
                        { view?.showFeedbackMessage(R.string.toast_request_failed) }
                )
    }

    fun addToPlaylist(tracks: List<Track>, playlist: Playlist) {
        // The pair holds every track id and the target playlist id.
        val newPlaylistTrackAssoc = TracksPlaylistPair(tracks.map { it.id!! }, playlist.id)
        muzoneDataSource.api.addManyToPlaylist(newPlaylistTrackAssoc)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            //NO OP
                        },
                        { view?.showFeedbackMessage(R.string.toast_request_failed) }
                )
        // The message shows as soon as the request starts, not when it finishes; a failure is
        // reported when it ends. It uses the plural text for more than one track.
        if (tracks.size > 1) view?.showFeedbackMessage(R.string.toast_all_added_to_playlist)
        else view?.showFeedbackMessage(R.string.toast_track_added_to_playlist)
    }

    fun addToPlaylist(track: Track) {
        // This works like the list overload, with the single track wrapped in a list for the
        // picker.
        muzoneDataSource.getPlaylistGroup("playlist_group_my", Const.DEFAULT_FIRST_PAGE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            if (it.isNotEmpty()) view?.showPlaylistsDialog(listOf(track), it)
                            else view?.openPlaylists()
                        },
                        { view?.showFeedbackMessage(R.string.toast_request_failed) }
                )
    }

    fun addToQueue(track: Track) {
        //Очередь воспроизведения - это плейлист или список треков?
        playerDispatcher.addToQueue(listOf(track))
        // The message shows right after the dispatcher call, with no check of its outcome.
        view?.showFeedbackMessage(R.string.toast_track_added_to_queue)
    }

    fun addToQueue(tracks: List<Track>) {
        playerDispatcher.addToQueue(tracks)
        view?.showFeedbackMessage(R.string.toast_all_added_to_queue)
    }

    fun addAllToQueue() {
        // Queues the whole current list in one call.
        playerDispatcher.addToQueue(tracks)
        view?.showFeedbackMessage(R.string.toast_all_added_to_queue)
    }

    fun addAllToCache() {
        addToCache(tracks)
        // This message shows once the download request is subscribed, before the download
        // finishes.
        view?.showFeedbackMessage(R.string.toast_downloading_all)
    }

    fun addToCache(track: Track) {
        addToCache(listOf(track))
        view?.showFeedbackMessage(R.string.toast_downloading_track)
    }

    /**
     * Errors are only printed. The message the caller already showed stays on screen.
     */
    private fun addToCache(tracks: List<Track>) {
        cacheRepo.addToCache(tracks)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {},
                        {
                            it.printStackTrace()
                            //TODO toast error message
                        }
                )
    }

    fun removeFromCache(track: Track) {
        // The removal message shows at once. The list refresh and the subclass hook run only after
        // the removal succeeds.
        cacheRepo.removeFromCache(track)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            view?.updateListState()
                            onRemoveFromCacheSuccess()
                        },
                        {
                            it.printStackTrace()
                            //TODO notify error
                        }
                )
        view?.showFeedbackMessage(R.string.toast_track_removed_from_downloads)
    }

    /**
     * Empty by default. It runs on the main thread after a successful removal and after the list
     * refresh.
     */
    protected open fun onRemoveFromCacheSuccess() {}

    override fun onDestroy() {
        super.onDestroy()

        // Disposing of all three subscriptions stops them from calling the view after the
        // presenter is destroyed.
        playbackSubscription?.dispose()

        checkProgressSubscription?.dispose()
        startedDownloadSubscription?.dispose()
    }

}
