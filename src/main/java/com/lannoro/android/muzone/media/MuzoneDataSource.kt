/*
 * Serves media-browser children, playback queues and voice-style search for a music service,
 * drawing albums, playlists and tracks from a remote API and local repositories. onLoadChildren is
 * the entry point. It answers the root with a fixed menu and answers previously loaded ids from
 * memory. Any other id goes through loadChildren on an IO thread, and the result is delivered on
 * the main thread. While a load for an id is running, further requests for that id wait in
 * waitingResults and get the same outcome. findOrCreateQueue and search read the track
 * repository's in-memory list. Playlist follow, unfollow and delete report the affected group id
 * through playlistGroupChangePublisher.
 */
package com.lannoro.android.muzone.media

import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat

import androidx.media.MediaBrowserServiceCompat

import com.lannoro.android.data.api.MuzoneApi
import com.lannoro.android.data.api.pojoapi.Album
import com.lannoro.android.data.api.pojoapi.Genre
import com.lannoro.android.data.api.pojoapi.Playlist
import com.lannoro.android.data.api.pojoapi.Track
import com.lannoro.android.data.repository.AlbumRepository
import com.lannoro.android.data.repository.PlaylistRepository
import com.lannoro.android.data.repository.TrackCacheRepository
import com.lannoro.android.data.repository.TrackRepository
import com.lannoro.android.mediaservice.MediaHelper
import com.lannoro.android.muzone.media.extensions.containsCaseInsensitive
import com.lannoro.android.utils.Const
import com.lannoro.android.utils.toMediaItem
import com.lannoro.android.utils.toMediaMetadata
import com.lannoro.android.utils.toTrack

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

class MuzoneDataSource(
    val api: MuzoneApi,
    val albumRepo: AlbumRepository,
    val trackRepo: TrackRepository,
    val playlistRepo: PlaylistRepository,
    val cacheRepo: TrackCacheRepository
) {
    /**
     * Emits "playlist_group_followed" or "playlist_group_my" after a follow, unfollow or delete
     * completes, on the main thread because observeOn precedes doOnComplete; as a PublishSubject
     * it reaches only subscribers present at that moment.
     */
    val playlistGroupChangePublisher: PublishSubject<String> = PublishSubject.create()

    /**
     * Ids whose load has started but not finished; added before subscribing and removed in both
     * the success and error callbacks, so a failed id can be requested again.
     */
    private val loadingSet = mutableSetOf<String>()
    /**
     * Results that arrived for an id while its load was running; the list is removed and drained
     * when that load succeeds or fails.
     */
    private val waitingResults =
        mutableMapOf<String, MutableList<MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>>>>()
    /**
     * Children per parent id; nothing here removes entries, so a repeated request for an id is
     * answered from memory without reloading.
     */
    private val cachedItems: MutableMap<String, List<MediaBrowserCompat.MediaItem>> =
        mutableMapOf()
    /**
     * Current playback queue, rebuilt by findOrCreateQueue only when it lacks the requested media
     * id.
     */
    private val queue: MutableList<Track> = mutableListOf()

    fun onLoadChildren(
        parentMediaId: String,
        result: MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>>
    ) {
        // The root is answered synchronously, so no detach is needed before returning.
        if (parentMediaId == "/") {
            result.sendResult(rootChildren())
            return
        } else if (cachedItems.containsKey(parentMediaId)) {
            result.sendResult(cachedItems[parentMediaId])
            return
        } else {
            // A load for this id is already running; its subscriber delivers the result
            if (loadingSet.contains(parentMediaId)) {
                // detach tells the browser service the answer comes later; this waiting result
                // then receives the same list or error that the running load produces.
                waitingResults.getOrPut(parentMediaId) { mutableListOf() }.add(result)
                result.detach()
                return
            } else {
                // Marked before subscribing so that a request arriving during this load takes the
                // waiting branch above instead of starting a second load.
                loadingSet.add(parentMediaId)
            }
            loadChildren(parentMediaId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Caching happens before the id leaves loadingSet, so a later request finds
                    // the cache rather than starting a new load.
                    cachedItems[parentMediaId] = it
                    result.sendResult(cachedItems[parentMediaId])
                    waitingResults.remove(parentMediaId)?.forEach { waiting -> waiting.sendResult(it) }
                    loadingSet.remove(parentMediaId)
                }, {
                    // Nothing is cached on error, so the next request for this id starts a fresh
                    // load.
                    loadingSet.remove(parentMediaId)
                    result.sendError(Bundle.EMPTY)
                    waitingResults.remove(parentMediaId)?.forEach { waiting -> waiting.sendError(Bundle.EMPTY) }
                })
        }
        // Reached only on the loading path, because the other branches return; the result is sent
        // later from a subscriber callback.
        result.detach()
    }

    private fun loadChildren(mediaId: String): Single<List<MediaBrowserCompat.MediaItem>> {
        return when (mediaId) {
            "/saved-albums" -> getSavedAlbums()
            "/all-playlists" -> getAllPlaylists()
            "/my-playlists" -> getMyPlaylists()
            "/featured" -> getFeaturedAlbumsMetadata(Const.DEFAULT_FIRST_PAGE)
            "/latest" -> getLatestAlbumsMetadata(Const.DEFAULT_FIRST_PAGE)
            else -> when {
                // The third path segment is the album id: "saved/album/42".split("/") gives
                // ["saved", "album", "42"], so albumId is 42, and a non-numeric segment becomes 0.
                mediaId.startsWith("saved/album") ->
                    getSavedTracks(mediaId.split("/")[2].toLongOrNull() ?: 0)
                        .map { it.map { it.toMediaItem() } }

                // A null track list counts as empty and null entries are dropped; a non-numeric id
                // reaches getAlbumDetails as null, which becomes 0.
                mediaId.startsWith("album/") ->
                    getAlbumDetails(mediaId.split("/")[1].toLongOrNull())
                        .map { (it.trackList ?: listOf()).mapNotNull { it?.toMediaItem() } }

                mediaId.startsWith("playlist/") ->
                    getPlaylistTracks(mediaId.split("/")[1].toLongOrNull())
                        .map { it.map { it.toMediaItem() } }

                else -> Single.just(listOf())
            }
        }
    }

    /**
     * Builds the five browsable menu entries, using each label as both title and display title.
     */
    private fun rootChildren(): MutableList<MediaBrowserCompat.MediaItem> {
        return listOf(
            "/featured" to "Featured",
            "/latest" to "Latest",
            "/all-playlists" to "All Playlists",
            "/my-playlists" to "My Playlists",
            "/saved-albums" to "Saved Albums"
        ).map {
            MediaMetadataCompat.Builder().apply {
                putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, it.first)
                putString(MediaMetadataCompat.METADATA_KEY_TITLE, it.second)
                putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, it.second)
            }.build().description
        }.mapNotNull {
            MediaBrowserCompat.MediaItem(
                it,
                MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
            )
        }.toMutableList()
    }

    private fun getFeaturedAlbumsMetadata(page: Int): Single<List<MediaBrowserCompat.MediaItem>> {
        return getFeaturedAlbums(page).map { albumList -> albumList.map { it.toMediaItem2() } }
    }

    private fun getLatestAlbumsMetadata(page: Int): Single<List<MediaBrowserCompat.MediaItem>> {
        return getLatestAlbums(page).map { albumList -> albumList.map { it.toMediaItem2() } }
    }

    /**
     * Fetched on an IO thread; each page is passed to cacheRepo.updateImages and then emitted
     * unchanged. The latest and favorite variants below do the same.
     */
    fun getFeaturedAlbums(page: Int): Single<List<Album>> {
        return api.getAlbums(MediaHelper.SUB_TYPE_FEATURED, page)
            .subscribeOn(Schedulers.io())
            .map { cacheRepo.updateImages(it); it }
    }

    fun getLatestAlbums(page: Int): Single<List<Album>> {
        return api.getLatestAlbums(page)
            .subscribeOn(Schedulers.io())
            .map { cacheRepo.updateImages(it); it }
    }

    fun getFavoriteAlbums(page: Int): Single<List<Album>> {
        return api.getFavoriteAlbums(page)
            .subscribeOn(Schedulers.io())
            .map { cacheRepo.updateImages(it); it }
    }

    /**
     * Unlike the three methods above, this and the genre and featured-genre calls set no scheduler
     * and skip cacheRepo.updateImages.
     */
    fun getArtistAlbums(artistId: Long, page: Int): Single<List<Album>> {
        return api.getArtistAlbums(artistId, page)
    }

    fun getGenreAlbums(genreId: Long, page: Int): Single<List<Album>> {
        return api.getGenreAlbums(genreId, page)
    }

    fun getFeaturedGenres(page: Int): Single<List<Genre>> {
        return api.getFeaturesGenres(page)
    }

    fun getSavedAlbums(): Single<List<MediaBrowserCompat.MediaItem>> {
        return albumRepo.getSavedAlbums().map { albums ->
            albums.map { it.toMediaItem2() }
        }
    }

    /**
     * Uses the first page of the public playlists group; getMyPlaylists does the same for the
     * user's own group.
     */
    private fun getAllPlaylists(): Single<List<MediaBrowserCompat.MediaItem>> {
        return getPlaylistGroup("playlist_group_all", Const.DEFAULT_FIRST_PAGE)
            .map {
                it.map { it.toMediaItem2() }
            }
    }

    private fun getMyPlaylists(): Single<List<MediaBrowserCompat.MediaItem>> {
        return getPlaylistGroup("playlist_group_my", Const.DEFAULT_FIRST_PAGE)
            .map {
                it.map { it.toMediaItem2() }
            }
    }

    /**
     * A null id is sent to the repository as 0.
     */
    fun getAlbumDetails(id: Long?): Single<Album> {
        return albumRepo.getAlbumDetails(id ?: 0)
    }

    /**
     * Each cached track gets the playing group "cache/album/<albumId>", for example
     * "cache/album/42", and is handed to trackRepo.inMemoryCache as it is converted.
     */
    fun getSavedTracks(albumId: Long): Single<List<Track>> {
        return cacheRepo.getAlbumTracksRx(albumId).map {
            it.map {
                it.toTrack("cache/album/" + albumId).also { track ->
                    trackRepo.inMemoryCache(track)
                }
            }
        }
    }

    fun clearQueue() {
        queue.clear()
    }

    fun addToQueue(tracks: List<Track>) {
        queue.addAll(tracks)
    }

    /**
     * The work runs on subscription, not on call. If the queue already holds mediaId, it is
     * emitted unchanged. Otherwise the queue is cleared and the track is looked up, from cacheRepo
     * for cached ids and from trackRepo.tracks for others, and its whole playing group is added.
     * An unknown id emits an empty queue. The emitted list is the live queue instance, so later
     * clear or add calls change it.
     */
    fun findOrCreateQueue(mediaId: String?): Single<MutableList<Track>> {
        return Single.create<MutableList<Track>> { emitter ->
            if (queue.none { it.mediaId == mediaId }) {
                queue.clear()
                // A null mediaId is handled as the empty string in every lookup below.
                val track = if (!MediaHelper.isCachedTrack(mediaId ?: "")) {
                    trackRepo.tracks.firstOrNull { it.mediaId == mediaId }
                } else {
                    cacheRepo.getCachedTrack(MediaHelper.getId(mediaId ?: ""))?.toTrack(
                        MediaHelper.getPlayingGroupId(
                            mediaId ?: ""
                        )
                    )
                }
                if (track != null) {
                    queue.addAll(getTracksByGroup(track.playingGroupId))
                }
            }
            emitter.onSuccess(queue)
        }
    }

    fun search(query: String, extras: Bundle): List<MediaMetadataCompat> {
        val focus = extras.get(MediaStore.EXTRA_MEDIA_FOCUS)
        // The focus picks the filter. Artist focus matches the track artist or the album artist,
        // album focus also requires the album title, and media focus also requires the track
        // title. An unrecognised focus yields an empty list, which triggers the fallback below.
        var result = when (focus) {
            MediaStore.Audio.Genres.ENTRY_CONTENT_TYPE -> {
                val genre = extras.get(EXTRA_MEDIA_GENRE)
                trackRepo.tracks.filter { it.genre == genre }.map { it.toMediaMetadata() }
            }
            MediaStore.Audio.Artists.ENTRY_CONTENT_TYPE -> {
                val artistName = extras.get(MediaStore.EXTRA_MEDIA_ARTIST)
                trackRepo.tracks
                    .filter { it.artist?.name == artistName || it.album?.artist?.name == artistName }
                    .map { it.toMediaMetadata() }
            }
            MediaStore.Audio.Albums.ENTRY_CONTENT_TYPE -> {
                val artistName = extras.get(MediaStore.EXTRA_MEDIA_ARTIST)
                val albumName = extras.get(MediaStore.EXTRA_MEDIA_ALBUM)
                trackRepo.tracks
                    .filter { it.artist?.name == artistName || it.album?.artist?.name == artistName }
                    .filter { it.album?.title == albumName }
                    .map { it.toMediaMetadata() }
            }
            MediaStore.Audio.Media.ENTRY_CONTENT_TYPE -> {
                val trackName = extras.get(MediaStore.EXTRA_MEDIA_TITLE)
                val albumName = extras.get(MediaStore.EXTRA_MEDIA_ALBUM)
                val artistName = extras.get(MediaStore.EXTRA_MEDIA_ARTIST)
                trackRepo.tracks
                    .filter { it.artist?.name == artistName || it.album?.artist?.name == artistName }
                    .filter { it.album?.title == albumName }
                    .filter { it.title == trackName }
                    .map { it.toMediaMetadata() }
            }
            else -> mutableListOf<MediaMetadataCompat>()
        }
        // Fallback when the focused search finds nothing. A non-blank query matches track or genre
        // titles ignoring case, and a blank query returns every track in shuffled order.
        if (result.isNullOrEmpty()) {
            result = if (query.isNotBlank()) {
                trackRepo.tracks.filter {
                    it.title.containsCaseInsensitive(query) ||
                            it.genre?.title.containsCaseInsensitive(query)
                }.map { it.toMediaMetadata() }
            } else {
                trackRepo.tracks.shuffled().map { it.toMediaMetadata() }
            }
        }
        return result
    }

    /**
     * "albumCache/<id>" loads that cached album with its tracks tagged by the group id, and
     * "cache" loads all saved tracks. Any other value, including null, keeps the in-memory tracks
     * whose playingGroupId equals it.
     */
    private fun getTracksByGroup(groupId: String?): List<Track> {
        return if (groupId?.startsWith("albumCache/") == true) {
            cacheRepo.getAlbumTracks(MediaHelper.getId(groupId)).orEmpty().map { it.toTrack(groupId) }
        } else if (groupId == "cache") {
            cacheRepo.getSavedTracks().orEmpty().map { it.toTrack() }
        } else {
            trackRepo.tracks.filter { it.playingGroupId == groupId }
        }
    }

    /**
     * Every followed playlist is flagged isFollowing = true before emission; an unrecognised group
     * id yields an empty list.
     */
    fun getPlaylistGroup(mediaId: String, page: Int): Single<List<Playlist>> {
        return when (mediaId) {
            "playlist_group_all" -> api.getPublicPlaylists(page)
            "playlist_group_my" -> api.getMyPlaylists(page)
            "playlist_group_followed" -> api.getFollowedPlaylists(page)
                .map {
                    return@map it.onEach { it.isFollowing = true }
                }
            else -> Single.just(listOf())
        }
    }

    fun clearPlaylistTracksCache(id: Long) {
        playlistRepo.clearInMemoryCache(id)
    }

    fun getPlaylistTracks(id: Long?): Single<List<Track>> {
        return playlistRepo.getPlaylistTracks(id ?: 0)
    }

    /**
     * Sends the playlist id as a string under "id", then announces the followed group.
     * unfollowPlaylist announces the same group, and deletePlaylist announces "playlist_group_my".
     */
    fun followPlaylist(playlist: Playlist): Completable {
        return api.followPlaylist(mapOf("id" to playlist.id.toString()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                playlistGroupChangePublisher.onNext("playlist_group_followed")
            }
    }

    fun unfollowPlaylist(playlist: Playlist): Completable {
        return api.unfollowPlaylist(mapOf("id" to playlist.id.toString()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                playlistGroupChangePublisher.onNext("playlist_group_followed")
            }
    }

    fun deletePlaylist(playlist: Playlist): Completable {
        return api.deletePlaylist(mapOf("id" to playlist.id.toString()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                playlistGroupChangePublisher.onNext("playlist_group_my")
            }
    }

    /**
     * Uses the platform constant from API level N (24) upward and a literal key on older devices.
     */
    private val EXTRA_MEDIA_GENRE: String
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            MediaStore.EXTRA_MEDIA_GENRE
        } else {
            "android.intent.extra.genre"
        }
}
