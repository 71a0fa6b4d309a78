/*
 * Builds and parses slash-separated media ids for the media service, and holds the string keys
 * used for roots, data sources, sections, sub-types, bundle extras and custom actions.
 * createMediaID joins segments with SEPARATOR. The readers split on the same character and index
 * from the end, so the last segment is the sub-type or a numeric id, and the one before it is the
 * type. isAlbum, isGenre and isPlaylist match a segment at any position. The prebuilt ids at the
 * bottom follow the source/type/subType layout.
 */
package com.lannoro.android.mediaservice

import android.app.UiModeManager
import android.content.Context

object MediaHelper {
    const val CAR_PACKAGE_NAME = "com.google.android.projection.gearhead"
    const val SEPARATOR = '/'

    //рут для медиа-сервиса
    const val ROOT_EMPTY = "empty"
    const val ROOT_APP = "rootApp"
    const val ROOT_AUTO = "rootAuto"

    //сохранение типа и иденификатора главного меню
    const val EXTRA_MENU_GROUP_ID = "menuGroupId"

    //идентификаторы источников данных
    const val SOURCE_API = "sourceApi"
    const val SOURCE_CACHE = "sourceCache"

    //идентификаторы основных разделов
    const val TYPE_TRACKS = "tracks" //все треки
    const val TYPE_ALBUMS = "albums" //альбомы
    const val TYPE_PLAYLISTS = "playlists" //плейлисты
    const val TYPE_ARTISTS = "artists" //артисты
    const val TYPE_GENRES = "genres" // жанры
    const val TYPE_ALBUMS_HOME = "albumsHome" //альбомы хом
    const val TYPE_GENRES_HOME = "genresHome" //жанры хом
    const val SUB_TYPE_LATEST = "latest" //все свежие
    const val SUB_TYPE_FEATURED = "featured" //лучшие
    const val SUB_TYPE_ALL = "all" //все
    const val SUB_TYPE_BY_ARTIST = "byartist" //by artist
    const val SUB_TYPE_BY_GENRE = "bygenre" // by genre
    const val SUB_TYPE_DETAILS = "details"
    const val SUB_TYPE_GET_ALL_PUBLIC = "getallpublic"

    //сохранение данных
    const val EXTRA_FIRST_PAGE = "firstPage"
    const val EXTRA_REFRESH = "refresh"
    const val EXTRA_MEDIA_ID = "mediaId"
    const val EXTRA_ORDINAL = "ordinal"
    const val EXTRA_TYPE = "localId"
    const val EXTRA_IS_FAVORITE = "isFavorite"
    const val EXTRA_FOLLOWERS_COUNT = "followersCount"
    const val EXTRA_TRACK_COUNT = "tarackCount"

    const val EXTRA_NUMBER_LOADED_ITEMS = "countLoadedItems"

    //идентификаторы кастомных действий
    const val CUSTOM_ACTION_FIRST_PAGE = "customFirstPage"
    const val CUSTOM_ACTION_NEXT_PAGE = "customNextPage"

    /**
     * Only MODE_NIGHT_YES counts, so auto or unset night modes return false.
     */
    fun isNightMod(context: Context): Boolean {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        return uiModeManager.nightMode == UiModeManager.MODE_NIGHT_YES
    }

    fun isType(mediaId: String, type: String?): Boolean {
        return getType(mediaId) == type
    }

    /**
     * Both checks read positions from the end, so for "sourceApi/albums/latest" the type is
     * "albums" and the sub-type is "latest".
     */
    fun isSubTypeForType(mediaId: String, type: String?, subType: String?): Boolean {
        return getType(mediaId) == type && getSubType(mediaId) == subType
    }

    /**
     * Puts SEPARATOR only between segments. ("a","b","c") gives "a/b/c", one segment is returned
     * unchanged and no segments give an empty string. Segments are not escaped, so a "/" inside
     * one adds a segment and shifts what the getters read.
     */
    fun createMediaID(vararg segments: String): String {
        val mediaId = StringBuilder()
        for (i in segments.indices) {
            mediaId.append(segments[i])
            if (i < segments.size - 1) {
                mediaId.append(SEPARATOR)
            }
        }
        return mediaId.toString()
    }

    fun getSource(mediaId: String) {
        val ids = mediaId.split(SEPARATOR)
        ids[ids.size - 3]
    }

    /**
     * The id needs at least two segments. With no separator the split has one element, so the
     * index is -1 and this throws IndexOutOfBoundsException.
     */
    fun getType(mediaId: String): String {
        val ids = mediaId.split(SEPARATOR)
        return ids[ids.size - 2]
    }

    /**
     * An id with no separator returns the whole string.
     */
    fun getSubType(mediaId: String): String {
        val ids = mediaId.split(SEPARATOR)
        return ids[ids.size - 1]
    }

    /**
     * Parses the last segment. "sourceApi/albums/42" gives 42, and a non-numeric or empty last
     * segment gives 0.
     */
    fun getId(mediaId: String): Long {
        return mediaId.split(SEPARATOR).last().toLongOrNull() ?: 0L
    }

    /**
     * Any segment may match, so the album type is found at any depth of the id.
     */
    fun isAlbum(mediaId: String): Boolean {
        mediaId.split(SEPARATOR).forEach {
            if (it == TYPE_ALBUMS || it == TYPE_ALBUMS_HOME) return true
        }
        return false
    }

    fun isGenre(mediaId: String): Boolean {
        mediaId.split(SEPARATOR).forEach {
            if (it == TYPE_GENRES || it == TYPE_GENRES_HOME) return true
        }
        return false
    }

    /**
     * Only the first segment is checked, unlike the other type tests, which read from the end or
     * scan all segments.
     */
    fun isCachedTrack(mediaId: String): Boolean {
        val type = mediaId.split(SEPARATOR).firstOrNull()
        return type == "cache" || type == "albumCache"
    }

    /**
     * Drops the last two segments, so "a/b/c/d" gives "a/b". Ids with fewer than three segments
     * give an empty string.
     */
    fun getPlayingGroupId(mediaId: String): String {
        val split = mediaId.split(SEPARATOR)
        return if (split.size >= 3)
            split.subList(0, split.size - 2).joinToString(separator = SEPARATOR.toString())
        else
            ""
    }

    fun isPlaylist(mediaId: String): Boolean {
        mediaId.split(SEPARATOR).forEach {
            if (it == TYPE_PLAYLISTS) return true
        }
        return false
    }

    /**
     * список медиа ид
     */
    val mediaIdHomeAlbumsApi = createMediaID(SOURCE_API, TYPE_ALBUMS_HOME, SUB_TYPE_FEATURED)

    /**
     * Each prebuilt id has three segments, so getType returns its middle segment and getSubType
     * its last.
     */
    val mediaIdHomeGenresApi = createMediaID(SOURCE_API, TYPE_GENRES_HOME, SUB_TYPE_FEATURED)

    val mediaIdAlbumsFeaturedApi = createMediaID(SOURCE_API, TYPE_ALBUMS, SUB_TYPE_FEATURED)

    val mediaIdAlbumsLatestApi = createMediaID(SOURCE_API, TYPE_ALBUMS, SUB_TYPE_LATEST)

    val mediaIdArtistsAllApi = createMediaID(SOURCE_API, TYPE_ARTISTS, SUB_TYPE_ALL)

    val mediaIdGenresAllApi = createMediaID(SOURCE_API, TYPE_GENRES, SUB_TYPE_ALL)
}
