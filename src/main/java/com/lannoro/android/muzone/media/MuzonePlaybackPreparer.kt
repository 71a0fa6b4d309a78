/*
 * Bridges MediaSessionConnector prepare requests to ExoPlayer by turning Track queues into a
 * ConcatenatingMediaSource. A media-id request loads the queue on the io scheduler, then on the
 * main thread swaps in a new source, prepares the player and seeks to the requested item. A search
 * request does the same work synchronously, without seeking. clearQueue and addToQueue change the
 * player source and musicDataSource together, so positions in the two stay matched.
 */
package com.lannoro.android.muzone.media

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.media.session.PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
import android.support.v4.media.session.PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
import android.support.v4.media.session.PlaybackStateCompat.ACTION_PREPARE_FROM_MEDIA_ID
import android.support.v4.media.session.PlaybackStateCompat.ACTION_PREPARE_FROM_SEARCH
import android.util.Log

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.lannoro.android.data.api.pojoapi.Track
import com.lannoro.android.muzone.media.extensions.toMediaSource
import com.lannoro.android.utils.toMediaMetadata

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

private const val TAG = "MediaSessionHelper"

/**
 * Standard helper for playing [Track]
 */

class MuzonePlaybackPreparer(
    private val musicDataSource: MuzoneDataSource,
    val exoPlayer: ExoPlayer,
    private val dataSourceFactory: DataSource.Factory
) : MediaSessionConnector.PlaybackPreparer {

    /**
     * Replaced on every prepare from a media id or a search. clearQueue and addToQueue act on
     * whichever source is current at the time.
     */
    private var mediaSource = ConcatenatingMediaSource()

    /**
     * Both sides are cleared so the player's windows and the data source's queue keep the same
     * length.
     */
    fun clearQueue() {
        mediaSource.clear()
        musicDataSource.clearQueue()
    }

    /**
     * Tracks are appended in list order and then handed to musicDataSource in the same order.
     * Window index N in the player then refers to track N in the data source.
     */
    fun addToQueue(items: List<Track>) {
        items.forEach {
            mediaSource.addMediaSource(it.toMediaMetadata().toMediaSource(dataSourceFactory))
        }
        musicDataSource.addToQueue(items)
    }

    /**
     * The Disposable that subscribe returns is not kept, which is why the lint check is
     * suppressed.
     */
    @SuppressLint("CheckResult")
    override fun onPrepareFromMediaId(mediaId: String, playWhenReady: Boolean, extras: Bundle?) {
        musicDataSource.findOrCreateQueue(mediaId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ queue ->
                if (queue.isNotEmpty()) {
                    // The clicked item's position in the fetched queue becomes the window to start
                    // from. For example, a queue [a, b, c] with mediaId "b" seeks to window 1 at
                    // position 0.
                    val itemToPlay = queue.indexOfFirst{ it.mediaId == mediaId}
                    val data = queue.map { it.toMediaMetadata() }
                    // The whole queue becomes a fresh source, replacing the field so later queue
                    // edits act on it.
                    mediaSource = data.toMediaSource(dataSourceFactory)
                    exoPlayer.prepare(mediaSource)
                    exoPlayer.seekTo(itemToPlay, 0L)
                    exoPlayer.playWhenReady = playWhenReady
                } else {
                    Log.w(TAG, "Content not found: MediaID=$mediaId")
                }
            }, { it.printStackTrace() })
    }

    override fun onPrepareFromSearch(query: String, playWhenReady: Boolean, extras: Bundle?) {
        // Null extras become Bundle.EMPTY. This runs synchronously on the calling thread.
        val queue = musicDataSource.search(query, extras ?: Bundle.EMPTY)
        // An empty result leaves the current source and playback untouched.
        if (queue.isNotEmpty()) {
            mediaSource = queue.toMediaSource(dataSourceFactory)
            exoPlayer.prepare(mediaSource)
            exoPlayer.playWhenReady = playWhenReady
        }
    }

    /**
     * Returning false tells the connector that no custom commands are handled here.
     */
    override fun onCommand(
        player: Player,
        command: String,
        extras: Bundle?,
        cb: ResultReceiver?
    ) = false

    /**
     * These four bits are OR-ed into the mask that the connector advertises. Prepare-from-URI and
     * plain prepare are not included.
     */
    override fun getSupportedPrepareActions() =
        ACTION_PREPARE_FROM_MEDIA_ID or
                ACTION_PREPARE_FROM_SEARCH or
                ACTION_PLAY_FROM_MEDIA_ID or
                ACTION_PLAY_FROM_SEARCH

    override fun onPrepare(playWhenReady: Boolean) {}

    // don't use
    override fun onPrepareFromUri(uri: Uri, playWhenReady: Boolean, extras: Bundle?) {

    }
}
