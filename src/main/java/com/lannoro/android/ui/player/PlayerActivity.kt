/*
 * Full-screen player that the presenter drives through PlayerView. It shows the track title,
 * artist, artwork with a blurred backdrop, duration and progress, and swaps the play/pause,
 * next/previous, repeat and shuffle controls. User actions are forwarded to the presenter, which
 * is resolved from Koin. Repeat and shuffle clicks compute the requested value from the last state
 * the presenter set, so the buttons reflect that state rather than toggling locally.
 */
package com.lannoro.android.ui.player

import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.text.format.DateUtils
import android.widget.SeekBar
import com.google.android.material.snackbar.Snackbar
import com.lannoro.android.R
import com.lannoro.android.ui.base.BaseMvpActivity
import com.lannoro.android.utils.gone
import com.lannoro.android.utils.loadImage
import com.lannoro.android.utils.loadImageBlurred
import com.lannoro.android.utils.visibilityBoolean
import com.lannoro.android.utils.visible
import kotlinx.android.synthetic.main.activity_player.*
import org.koin.android.ext.android.get

class PlayerActivity : BaseMvpActivity<PlayerView, PlayerPresenter>(), PlayerView {
    override fun getMvpView(): PlayerView = this

    override fun createPresenter(): PlayerPresenter = get()

    /**
     * These hold the last repeat mode and shuffle flag passed to setRepeatMode and setShuffle;
     * clicks read them to pick the next value but never write them.
     */
    private var repeatMode = PlaybackStateCompat.REPEAT_MODE_NONE
    private var isShuffleEnabled: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(true)

        setHomeAsUp()
        presenter.onCreate()

        // SeekBar units are milliseconds, matching the max set in setDuration.
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // This runs for programmatic updates too, since fromUser is ignored, so the label
            // follows both playback and dragging; for example, progress 65000 becomes 65 seconds,
            // shown as 01:05.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                playbackTimeView.text = DateUtils.formatElapsedTime((progress / 1000).toLong())
            }

            // Stopping presenter updates keeps them from moving the thumb while the user drags it.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                presenter.stopProgressUpdate()
            }

            // The seek is sent only on release, with the final position in milliseconds.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                presenter.seekTo(seekBar.progress.toLong())
            }
        })

        buttonPause.setOnClickListener {
            presenter.pause()
        }
        buttonPlay.setOnClickListener {
            presenter.play()
        }
        buttonPrev.setOnClickListener {
            presenter.previous()
        }
        buttonNext.setOnClickListener {
            presenter.next()
        }
        buttonShuffle.setOnClickListener {
            presenter.setShuffleMode(!isShuffleEnabled)
        }
        // Cycles repeat mode: none -> all -> one -> none
        buttonRepeat.setOnClickListener {
            // Any mode other than none or all, including one or group, maps to none.
            presenter.repeat(
                when (repeatMode) {
                    PlaybackStateCompat.REPEAT_MODE_NONE -> PlaybackStateCompat.REPEAT_MODE_ALL
                    PlaybackStateCompat.REPEAT_MODE_ALL -> PlaybackStateCompat.REPEAT_MODE_ONE
                    else -> PlaybackStateCompat.REPEAT_MODE_NONE
                }
            )
        }
    }

    /**
     * Exactly one of play or pause is visible at a time.
     */
    override fun setPlaying() {
        buttonPlay.gone()
        buttonPause.visible()
    }

    override fun setPaused() {
        buttonPause.gone()
        buttonPlay.visible()
    }

    override fun setNext(isAvailable: Boolean) {
        buttonNext.visibilityBoolean(isAvailable)
    }

    override fun setPrev(isAvailable: Boolean) {
        buttonPrev.visibilityBoolean(isAvailable)
    }

    override fun setImage(url: String?) {
        backgroundImage.loadImageBlurred(url)
        albumArt.loadImage(url)
    }

    override fun setTrackTitle(title: String?) {
        supportActionBar?.title = title
        trackNameView.text = title
    }

    override fun setArtistName(artistName: String?) {
        supportActionBar?.subtitle = artistName
        artistNameView.text = artistName
    }

    override fun setAlbumName(albumName: String?) {

    }

    /**
     * Duration is in milliseconds: 185000 sets the max to 185000 and shows 03:05.
     */
    override fun setDuration(duration: Int) {
        durationView.text = DateUtils.formatElapsedTime((duration / 1000).toLong())
        seekBar.max = duration
    }

    override fun setPlayingProgress(progress: Int) {
        seekBar.progress = progress
    }

    /**
     * REPEAT_MODE_GROUP and unknown values fall back to the none icon.
     */
    override fun setRepeatMode(mode: Int) {
        repeatMode = mode
        when (repeatMode) {
            PlaybackStateCompat.REPEAT_MODE_ONE -> buttonRepeat.setImageResource(R.drawable.ic_repeat_one_24dp)
            PlaybackStateCompat.REPEAT_MODE_ALL -> buttonRepeat.setImageResource(R.drawable.ic_repeat_all_24dp)
            else -> buttonRepeat.setImageResource(R.drawable.ic_repeat_none_24dp)
        }
    }

    override fun setShuffle(isEnabled: Boolean) {
        isShuffleEnabled = isEnabled
        when (isShuffleEnabled) {
            true -> buttonShuffle.setImageResource(R.drawable.ic_shuffle_selected_24dp)
            else -> buttonShuffle.setImageResource(R.drawable.ic_shuffle_default_24dp)
        }
    }

    /**
     * Shown over the window's content view for the long Snackbar duration.
     */
    override fun showFeedbackMessage(stringResourceId: Int) {
        Snackbar.make(findViewById(android.R.id.content), getString(stringResourceId), Snackbar.LENGTH_LONG).show()
    }
}
