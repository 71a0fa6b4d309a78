// Stand-in for the scalable video view library (not served): a TextureView playing one video
// through android.media.MediaPlayer, scaled to cover the view (center crop).
package com.yqritc.scalablevideoview

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import androidx.annotation.RawRes

class ScalableVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextureView(context, attrs), TextureView.SurfaceTextureListener {

    private var mediaPlayer: MediaPlayer? = null

    val currentPosition: Int
        get() = player().currentPosition

    init {
        surfaceTextureListener = this
    }

    private fun player(): MediaPlayer = mediaPlayer ?: MediaPlayer().also { player ->
        mediaPlayer = player
        surfaceTexture?.let { player.setSurface(Surface(it)) }
        player.setOnVideoSizeChangedListener { _, width, height -> scaleVideo(width, height) }
    }

    fun setRawData(@RawRes id: Int) {
        player().reset()
        player().setDataSource(context, Uri.parse("android.resource://${context.packageName}/$id"))
    }

    fun setDataSource(path: String) {
        player().reset()
        player().setDataSource(path)
    }

    fun setLooping(looping: Boolean) {
        player().isLooping = looping
    }

    fun prepare() {
        player().prepare()
    }

    fun start() {
        player().start()
    }

    fun pause() {
        player().pause()
    }

    fun seekTo(msec: Int) {
        player().seekTo(msec)
    }

    fun setOnCompletionListener(listener: MediaPlayer.OnCompletionListener) {
        player().setOnCompletionListener(listener)
    }

    fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * Scales the video so that it covers the view without distortion; the overflow is cut off.
     */
    private fun scaleVideo(videoWidth: Int, videoHeight: Int) {
        if (videoWidth == 0 || videoHeight == 0 || width == 0 || height == 0) return
        // This always scales to center crop, whereas the library chooses its scaling mode from a
        // scalableType attribute or from setScalableType.
        val scale = maxOf(width.toFloat() / videoWidth, height.toFloat() / videoHeight)
        val matrix = Matrix()
        matrix.setScale(videoWidth * scale / width, videoHeight * scale / height, width / 2f, height / 2f)
        setTransform(matrix)
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        mediaPlayer?.setSurface(Surface(surface))
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        mediaPlayer?.let { scaleVideo(it.videoWidth, it.videoHeight) }
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        mediaPlayer?.setSurface(null)
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit
}
