/*
 * Extension helpers used across the app: logging tagged with the caller's class, fade-animated
 * activity starts, Glide image loading into ImageViews (plain, blurred, circle-cropped),
 * null-tolerant visibility switches, and mappings between API objects, database rows and
 * media-session metadata. The Track mappers form a round trip: toDb flattens album, artist and
 * genre into columns, and TrackDB.toTrack rebuilds the nested objects from those columns.
 * toMediaItem is built from toMediaMetadata, so the keys set there are what a media browser sees.
 * The Fragment argument helpers return the fragment so calls can be chained.
 */
package com.lannoro.android.utils

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lannoro.android.R
import com.lannoro.android.data.api.pojoapi.Album
import com.lannoro.android.data.api.pojoapi.Artist
import com.lannoro.android.data.api.pojoapi.Genre
import com.lannoro.android.data.api.pojoapi.Track
import com.lannoro.android.data.db.AlbumDB
import com.lannoro.android.data.db.ArtistDB
import com.lannoro.android.data.db.TrackDB
import com.lannoro.android.ui.GlideApp

/**
 * Each logging helper uses the receiver's fully qualified runtime class name as the tag, so a call
 * inside an anonymous object is tagged with that object's class.
 */
fun Any.logd(comment: String) {
    Log.d(this::class.java.name, comment)
}

fun Any.logi(comment: String) {
    Log.i(this::class.java.name, comment)
}

/**
 * Passing the throwable makes Log.e print its stack trace; logE below logs the message only.
 */
fun Any.loge(comment: String, throwable: Throwable) {
    Log.e(this::class.java.name, comment, throwable)
}

fun Any.logE(comment: String) {
    Log.e(this::class.java.name, comment)
}

fun Any.logv(comment: String) {
    Log.v(this::class.java.name, comment)
}

/**
 * fade_in animates the new activity and fade_out the current one; the options reach ActivityCompat
 * as a Bundle.
 */
fun Activity.startActivityWithAnimation(intent: Intent){
    ActivityCompat.startActivity(
        this,
        intent,
        ActivityOptionsCompat.makeCustomAnimation(
            this,
            android.R.anim.fade_in, android.R.anim.fade_out
        ).toBundle()
    )
}

/**
 * Same as the Activity version, but the platform Fragment's host activity is both the starting
 * context and the animation source.
 */
fun Fragment.startActivityWithAnimation(intent: Intent){
    ActivityCompat.startActivity(
        activity,
        intent,
        ActivityOptionsCompat.makeCustomAnimation(
            activity,
            android.R.anim.fade_in, android.R.anim.fade_out
        ).toBundle())
}

/**
 * attachToRoot is false, so the parent only supplies layout params and the caller must add the
 * returned view itself, as an adapter does.
 */
fun ViewGroup.inflateView(layout: Int): View = LayoutInflater.from(context)
    .inflate(layout, this, false)

fun ImageView.loadImage(
    url: String?,
    usePlaceholder: Boolean = true,
) {
    // Null, empty or whitespace-only URLs show the preloader drawable directly and start no Glide
    // request.
    if((url.orEmpty()).isBlank()){
        setImageResource(R.drawable.ic_preloader)
    } else {
        GlideApp
            .with(this)
            .load(url)
            .error(R.drawable.ic_preloader)
            .also {
                // The preloader shows during loading only when usePlaceholder is true; on a failed
                // load it is always shown as the error drawable.
                if(usePlaceholder)
                    it.placeholder(R.drawable.ic_preloader)
            }
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .into(this)
    }
}

/**
 * Loads into a custom bitmap target so the decoded image can be blurred before display; this path
 * sets no placeholder or error drawable.
 */
fun ImageView.loadImageBlurred(url: String?) {
    if((url.orEmpty()).isBlank()){
        setImageResource(R.drawable.ic_preloader)
    } else {
        GlideApp
            .with(this)
            .asBitmap()
            .load(url)
            .into(object : SimpleTarget<Bitmap>() {
                // Runs when Glide delivers the bitmap, and the blur runs synchronously inside this
                // callback.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    setImageBitmap(blur(context, resource))
                }
            })
    }
}

/**
 * Shrinks the image to 40% and then applies a RenderScript blur of radius 7.5, so a 1000x600
 * bitmap becomes a blurred 400x240 one. The smaller bitmap makes the blur cheaper and wider
 * relative to the picture, and the ImageView scales it back up.
 */
private fun blur(context: Context, image: Bitmap): Bitmap {
    val BITMAP_SCALE = 0.4f
    val BLUR_RADIUS = 7.5f
    val width = Math.round(image.width * BITMAP_SCALE)
    val height = Math.round(image.height * BITMAP_SCALE)

    val inputBitmap = Bitmap.createScaledBitmap(image, width, height, false)
    // A copy of the scaled bitmap with the same size and config serves as the output buffer.
    val outputBitmap = Bitmap.createBitmap(inputBitmap)

    val rs = RenderScript.create(context)
    // U8_4 is four unsigned bytes per pixel, matching a 32-bit ARGB bitmap.
    val intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))

    val tmpIn = Allocation.createFromBitmap(rs, inputBitmap)
    val tmpOut = Allocation.createFromBitmap(rs, outputBitmap)

    intrinsicBlur.setRadius(BLUR_RADIUS)
    intrinsicBlur.setInput(tmpIn)
    intrinsicBlur.forEach(tmpOut)
    // The blurred pixels live in the allocation until they are copied back into the bitmap.
    tmpOut.copyTo(outputBitmap)
    // Native resources are released only after copyTo, because the output allocation is still read
    // until then.
    tmpIn.destroy()
    tmpOut.destroy()
    intrinsicBlur.destroy()
    rs.destroy()

    return outputBitmap
}

/**
 * Unlike loadImage, a blank URL clears the image instead of showing the preloader.
 */
fun ImageView.loadImageCircled(url: String?) {
    if ((url.orEmpty()).isBlank()) {
        setImageDrawable(null)
        return
    }

    GlideApp
        .with(this)
        .load(url)
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        .apply(RequestOptions().circleCrop())
        .into(this)
}

/**
 * Null maps to false, and in zeroOnNull to 0f.
 */
fun Boolean?.falseOnNull(): Boolean = this ?: false
fun Float?.zeroOnNull(): Float = this ?: 0f
/**
 * The else Unit branch gives both branches the type Unit, so a null view is silently ignored.
 */
fun View?.visible() = if (this != null) {
    visibility = View.VISIBLE
} else Unit
fun View?.invisible() = if (this != null) {
    visibility = View.INVISIBLE
} else Unit
/**
 * Null or false hides with GONE, which frees the view's space rather than leaving a blank gap.
 */
fun View?.visibilityBoolean(isVisible: Boolean?) = if (this != null) {
    visibility = if(isVisible.falseOnNull()) View.VISIBLE else View.GONE
} else Unit
fun View?.gone() = if (this != null) {
    visibility = View.GONE
} else Unit

fun Track.toMediaMetadata(): MediaMetadataCompat =
    MediaMetadataCompat.Builder().apply {
        putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
        putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
        putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
        putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album?.title)
        putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, (album?.trackCount ?: 0).toLong())
        putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, image)
        // A non-blank localSource wins; otherwise the remote source is used, so a downloaded track
        // plays from its local copy.
        putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, if(localSource.orEmpty().isBlank()) source else localSource)
        putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist?.name)
        putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, artist?.name)
        // A custom key carrying playingGroupId; readers must use the same literal key string.
        putString("com.lannoro.android.muzone.PLAYING_GROUP_ID", playingGroupId)
    }.build()

/**
 * FLAG_PLAYABLE marks the item as playable rather than browsable; its description is derived from
 * the metadata built above.
 */
fun Track.toMediaItem() =
    MediaBrowserCompat.MediaItem(toMediaMetadata().description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE)

fun Track.toDb() =
    TrackDB().also {
        // A null id is stored as 0L. localSource, cache status and playingGroupId are not written
        // here.
        it.id = id ?: 0L
        it.duration = duration
        it.remoteSource = source
        it.image = image
        it.title = title
        it.lyrics = textSong
        it.albumId = album?.id
        it.albumTitle = album?.title
        // The album year is narrowed from Long to Int for the column.
        it.albumYear = album?.year?.toInt()
        it.albumTracksCount = album?.trackCount
        it.artistId = artist?.id
        it.artistName = artist?.name
        it.genreTitle = genre?.title
    }

/**
 * groupId becomes the rebuilt track's playingGroupId and defaults to "cache".
 */
fun TrackDB.toTrack(groupId: String = "cache") =
    Track().also {
        it.id = id
        it.duration = duration
        it.source = remoteSource
        it.localSource = localSource
        // Any cacheStatus other than the two literals, null included, leaves both flags false.
        it.isSaving = cacheStatus == "LOADING"
        it.isSaved = cacheStatus == "LOADED"
        it.image = image
        it.title = title
        it.textSong = lyrics
        // An Artist is always created, even when both columns are null, so the rebuilt track never
        // has a null artist.
        it.artist = Artist().also {
            it.id = artistId
            it.name = artistName
        }
        it.album = Album().also { album ->
            album.id = albumId
            album.title = albumTitle
            // The album shares the track's Artist instance, not a copy.
            album.artist = it.artist
            album.trackCount = albumTracksCount ?: 0
            album.year = (albumYear ?: 0).toLong()
        }
        it.genre = Genre().also {
            it.title = genreTitle.orEmpty()
        }
        it.playingGroupId = groupId
    }

fun AlbumDB.toAlbum() =
    Album().also {
        it.id = id
        it.title = title
        // A null isFavorite column reads as false.
        it.isFavorite = isFavorite.falseOnNull()
        it.trackCount = tracksCount ?: 0
        it.year = year ?: 0L
        it.image = image
        it.artist = Artist().also { artist ->
            artist.id = artistId
            artist.name = artistName
            artist.image = artistImage
        }
    }

fun Album.toDb() =
    AlbumDB().also {
        it.id = id ?: 0L
        it.title = title
        it.artistId = artist?.id
        it.artistName = artist?.name
        it.artistImage = artist?.image
        it.image = image
        it.year = year
        it.tracksCount = trackCount
        it.isFavorite = isFavorite
    }

fun ArtistDB.toArtist() =
    Artist().also {
        it.id = id
        it.name = name
        it.image = image
        it.isFavorite = isFavorite.falseOnNull()
    }

fun Artist.toDb() =
    ArtistDB().also {
        it.id = id ?: 0L
        it.name = name
        it.image = image
        it.isFavorite = isFavorite
    }

/**
 * Creates the arguments Bundle only when it is missing, so existing keys stay; the fragment must
 * not have saved its state yet, or setting arguments throws.
 */
fun androidx.fragment.app.Fragment.withMediaId(mediaId: String): androidx.fragment.app.Fragment {
    if (arguments == null) {
        arguments = Bundle()
    }
    arguments!!.putString("media_id", mediaId)
    return this
}

/**
 * Same as withMediaId, but stores a Long under "id".
 */
fun androidx.fragment.app.Fragment.withId(id: Long): androidx.fragment.app.Fragment {
    if (arguments == null) {
        arguments = Bundle()
    }
    arguments!!.putLong("id", id)
    return this
}
