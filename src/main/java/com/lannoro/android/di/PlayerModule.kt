/*
 * Sets up the Koin definitions for music playback. It builds an ExoPlayer wrapped in an
 * audio-focus decorator, with its shuffle and repeat modes taken from LocalStorage. It builds a
 * playback preparer from that player, MuzoneDataSource and a data source factory. It builds a
 * dispatcher from the preparer, the media session connection and the data source. Each dependency
 * is resolved by type through get().
 */
package com.lannoro.android.di

import android.app.Application
import android.media.AudioManager

import androidx.media.AudioAttributesCompat

import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.lannoro.android.MediaSessionConnection
import com.lannoro.android.data.LocalStorage
import com.lannoro.android.muzone.media.MuzoneDataSource
import com.lannoro.android.muzone.media.MuzonePlaybackPreparer
import com.lannoro.android.muzone.media.PlayerDispatcher
import com.lannoro.android.muzone.media.audiofocus.AudioFocusExoPlayerDecorator

import org.koin.dsl.module.applicationContext

object PlayerModule {
    fun get() = applicationContext {
        // The binding is typed as ExoPlayer, so anything that asks for ExoPlayer gets the
        // decorator rather than the bare player.
        provide<ExoPlayer> {
            // These music and media attributes go to the decorator with the AudioManager.
            val audioAttributes = AudioAttributesCompat.Builder()
                .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributesCompat.USAGE_MEDIA)
                .build()
            val application = get<Application>()
            // The player is wrapped so that it handles audio focus itself
            AudioFocusExoPlayerDecorator(
                audioAttributes,
                application.getSystemService(android.content.Context.AUDIO_SERVICE) as AudioManager,
                ExoPlayer.Builder(application, DefaultRenderersFactory(application))
                    .setTrackSelector(DefaultTrackSelector(application))
                    .setLoadControl(DefaultLoadControl())
                    .build()
            ).apply {
                // The modes are read once, at creation, so the player starts with the stored
                // values.
                val localStorage: LocalStorage = get<LocalStorage>()
                shuffleModeEnabled = localStorage.shuffleEnabled
                repeatMode = localStorage.repeateMode
            }
        }
        provide {
            // The null third argument means no transfer listener is attached.
            val dataSourceFactory = DefaultDataSourceFactory(
                get<Application>(),
                Util.getUserAgent(get<Application>(), "muzone"),
                null
            )
            // The preparer gets the ExoPlayer binding above, so it drives the focus-handling
            // decorator.
            MuzonePlaybackPreparer(
                get<MuzoneDataSource>(),
                get<ExoPlayer>(),
                dataSourceFactory
            )
        }
        provide {
            PlayerDispatcher(
                get<MuzonePlaybackPreparer>(),
                get<MediaSessionConnection>(),
                get<MuzoneDataSource>()
            )
        }
    }
}
