/*
 * Starts the app's detail screens for albums, genres, playlists and artists, and opens the system
 * share sheet for an album. Every open method builds an explicit Intent for one detail activity
 * and passes the item as string-keyed extras, with "id", "title" and "image_url" set by all of
 * them. Overloads that take a View animate that view into the new screen as a shared element on
 * API 21 and above, and fall back to a fade on older devices. The AppMediaItem overloads take the
 * id from MediaHelper.getId and the image from iconUri instead of from an API object.
 */
package com.lannoro.android.utils

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import com.lannoro.android.R
import com.lannoro.android.data.api.pojoapi.Album
import com.lannoro.android.data.api.pojoapi.Artist
import com.lannoro.android.data.api.pojoapi.Genre
import com.lannoro.android.data.api.pojoapi.Playlist
import com.lannoro.android.mediaclient.AppMediaItem
import com.lannoro.android.mediaservice.MediaHelper
import com.lannoro.android.ui.albumdetails.AlbumDetailsActivity
import com.lannoro.android.ui.artist.ArtistDetailsActivity
import com.lannoro.android.ui.genre.details.GenreDetailsActivity
import com.lannoro.android.ui.playlist.details.PlaylistDetailsActivity

/**
 * Holds no state: each call builds a fresh Intent and starts it at once from the given activity.
 */
object IntentUtils {
    /**
     * Opens without any transition, and unlike the View overload it puts no "artist_name" extra.
     */
    fun openAlbum(activity: Activity, album: Album) {
        val intent = Intent(activity, AlbumDetailsActivity::class.java)
        // The whole Album goes in as well as its single fields, which needs Album to be a type
        // putExtra accepts, such as Serializable or Parcelable.
        intent.putExtra("album_obj", album)
        intent.putExtra("id", album.id)
        intent.putExtra("title", album.title)
        intent.putExtra("image_url", album.image)
        activity.startActivity(intent)
    }

    fun openAlbum(activity: Activity, album: Album, view: View) {
        val intent = Intent(activity, AlbumDetailsActivity::class.java)
        intent.putExtra("album_obj", album)
        intent.putExtra("id", album.id)
        intent.putExtra("title", album.title)
        intent.putExtra("image_url", album.image)
        // Stays null when the album has no artist.
        intent.putExtra("artist_name", album.artist?.name)

        // Shared-element transitions exist only from Lollipop on, and the image animates only if
        // the opened screen gives its view the same transition name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity, view, activity.getString(R.string.trans_iv_ab)
            )
            activity.startActivity(intent, options.toBundle())
        } else {
            activity.startActivity(intent)
            // Must follow startActivity directly so the fade replaces the default window
            // animation.
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }

    fun openGenre(activity: Activity, genre: Genre, view: View) {
        val intent = Intent(activity, GenreDetailsActivity::class.java)
        intent.putExtra("id", genre.id)
        intent.putExtra("title", genre.title)
        intent.putExtra("image_url", genre.image)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity, view, activity.getString(R.string.trans_iv_ab)
            )
            activity.startActivity(intent, options.toBundle())
        } else {
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }

    /**
     * Same extras as the Genre overload, but built from a media-browser item.
     */
    fun openGenre(activity: Activity, mediaItem: AppMediaItem, view: View) {
        val intent = Intent(activity, GenreDetailsActivity::class.java)
        intent.putExtra("id", MediaHelper.getId(mediaItem.mediaId))
        intent.putExtra("title", mediaItem.title)
        // The URI is passed in its string form, so "image_url" is a String here just as in the
        // other overloads.
        intent.putExtra("image_url", mediaItem.iconUri.toString())

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity, view, activity.getString(R.string.trans_iv_ab)
            )
            activity.startActivity(intent, options.toBundle())
        } else {
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }

    /**
     * Passes neither "album_obj" nor "artist_name", so the album screen gets only id, title and
     * image from this path.
     */
    fun openAlbum(activity: Activity, mediaItem: AppMediaItem, view: View) {
        val intent = Intent(activity, AlbumDetailsActivity::class.java)
        intent.putExtra("id", MediaHelper.getId(mediaItem.mediaId))
        intent.putExtra("title", mediaItem.title)
        intent.putExtra("image_url", mediaItem.iconUri.toString())

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity, view, activity.getString(R.string.trans_iv_ab)
            )
            activity.startActivity(intent, options.toBundle())
        } else {
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }

    fun openPlaylist(
        activity: Activity,
        playlist: Playlist,
        view: View,
        mediaId: String
    ) {
        val intent = Intent(activity, PlaylistDetailsActivity::class.java)
        intent.putExtra("id", playlist.id)
        intent.putExtra("title", playlist.title)
        intent.putExtra("image_url", playlist.imagePath)
        intent.putExtra("tracks_count", playlist.trackCount)
        // Both owner extras are null when the playlist has no owner.
        intent.putExtra("owner_name", playlist.owner?.name)
        intent.putExtra("owner_image_url", playlist.owner?.profilePicUrl)
        // The caller's media id is passed through unchanged.
        intent.putExtra("media_id", mediaId)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity, view, activity.getString(R.string.trans_iv_ab)
            )
            activity.startActivity(intent, options.toBundle())
        } else {
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }

    /**
     * The artist name goes under the shared "title" key, and no transition is used.
     */
    fun openArtist(activity: Activity, artist: Artist) {
        val intent = Intent(activity, ArtistDetailsActivity::class.java)
        intent.putExtra("id", artist.id)
        intent.putExtra("title", artist.name)
        intent.putExtra("image_url", artist.image)
        activity.startActivity(intent)
    }

    /**
     * All arguments may be null, and with a null activity nothing is started.
     */
    fun shareAlbum(id: Long?, artistName: String?, title: String?, activity: Activity?) {
        val shareTitle = "$title от $artistName"
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        // The shared text is a fixed address with the album id appended.
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.share-app.example/$id")
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TITLE, shareTitle)
        // Wrapping in a chooser shows the app picker each time instead of reusing a default app.
        val sendIntent = Intent.createChooser(intent, null)
        activity?.startActivity(sendIntent)
    }

    fun shareAlbum(album: Album?, activity: Activity?) {
        shareAlbum(album?.id, album?.artist?.name, album?.title, activity)
    }
}
