/*
 * Connects to a media browser service and republishes the session's state as LiveData; getInstance
 * hands out one shared instance. Construction starts the connection at once. When it succeeds,
 * onConnected builds mediaController from the session token and registers MediaControllerCallback,
 * which posts each state and metadata change into playbackState and nowPlaying and puts the
 * placeholder constants in place of null. Reading transportControls before onConnected has run
 * throws, because the lateinit mediaController is still uninitialized.
 */
package com.lannoro.android

import android.content.ComponentName
import android.content.Context
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.lifecycle.MutableLiveData

/**
 * Connects to the media browser service given by serviceComponent and follows its session:
 * playbackState and nowPlaying carry what the session reports, transportControls drive it.
 * transportControls can be used once the connection is made.
 */
class MediaSessionConnection(context: Context, serviceComponent: ComponentName) {

    /**
     * postValue may be called from any thread, so construction is not tied to the main thread;
     * observers see EMPTY_PLAYBACK_STATE until the session reports a state.
     */
    val playbackState = MutableLiveData<PlaybackStateCompat>()
        .apply { postValue(EMPTY_PLAYBACK_STATE) }
    val nowPlaying = MutableLiveData<MediaMetadataCompat>()
        .apply { postValue(NOTHING_PLAYING) }

    val transportControls: MediaControllerCompat.TransportControls
        get() = mediaController.transportControls

    private lateinit var mediaController: MediaControllerCompat

    private val mediaBrowser: MediaBrowserCompat = MediaBrowserCompat(
        context,
        serviceComponent,
        object : MediaBrowserCompat.ConnectionCallback() {
            override fun onConnected() {
                // The session token is known only once connected.
                mediaController = MediaControllerCompat(context, mediaBrowser.sessionToken).apply {
                    registerCallback(MediaControllerCallback())
                }
            }
        },
        null
    ).apply { connect() }

    private inner class MediaControllerCallback : MediaControllerCompat.Callback() {

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            playbackState.postValue(state ?: EMPTY_PLAYBACK_STATE)
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            nowPlaying.postValue(metadata ?: NOTHING_PLAYING)
        }
    }

    companion object {
        @Volatile
        private var instance: MediaSessionConnection? = null

        /**
         * Double-checked locking: the volatile read skips the lock once an instance exists, and
         * the second check inside the lock stops two threads from each building one. Later calls
         * ignore their arguments and return the first instance.
         */
        fun getInstance(context: Context, serviceComponent: ComponentName) =
            instance ?: synchronized(this) {
                instance ?: MediaSessionConnection(context, serviceComponent).also { instance = it }
            }
    }
}

/**
 * Placeholder for a null playback state: STATE_NONE at position 0 with speed 0.
 */
val EMPTY_PLAYBACK_STATE: PlaybackStateCompat = PlaybackStateCompat.Builder()
    .setState(PlaybackStateCompat.STATE_NONE, 0, 0f)
    .build()

/**
 * Placeholder posted when the session reports no metadata, with a duration of 0.
 */
val NOTHING_PLAYING: MediaMetadataCompat = MediaMetadataCompat.Builder()
    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "")
    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0)
    .build()
