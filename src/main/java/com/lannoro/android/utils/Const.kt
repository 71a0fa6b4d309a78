/*
 * Shared compile-time constants used across the app. These include the remote config cache
 * expiration, remote config keys, list category identifiers, item field keys, sync and cache
 * status strings, search types and the API base URL.
 */
package com.lannoro.android.utils

object Const {
    /**
     * SplashVM passes this to the remote config fetch as the cache expiration in seconds whenever
     * developer mode is off.
     */
    const val CONFIG_CACHE_EXPIRATION_IN_SEC = 43200L // 12 hours
    const val SEARCH_MENU_VERSION = "search_menu_version"
    const val SEARCH_MENU_MARGIN = "search_menu_margin"
    /**
     * Page numbering starts at 1, not 0.
     */
    const val DEFAULT_FIRST_PAGE = 1
    const val ARTISTS_FAVORITE = "artists_favorite"
    const val ARTISTS_ALL = "artists_all"
    const val PLAYLIST_GROUP_MY = "playlist_group_my"
    const val PLAYLIST_GROUP_FOLLOWING = "playlist_group_followed"
    const val PLAYLIST_GROUP_ALL = "playlist_group_all"
    const val ALBUMS_HOME = "albums_home"
    const val ALBUMS_LATEST = "albums_latest"
    const val ALBUMS_FEATURED = "albums_featured"
    const val ALBUMS_FAVORITE = "albums_favorite"
    const val ARTISTS_SIMILAR = "artists_similar"
    const val ARTISTS_SAVED = "artists_saved"
    const val ALBUMS_BY_GENRE = "albums_by_genre"
    const val ALBUMS_BY_ARTIST = "albums_by_artist"
    const val TASIX_API_BASE_URL = "https://api.musicstore.example/"
    const val ALBUM_OBJ = "album_obj"
    const val PLAYING_GROUP_ID = "com.lannoro.android.muzone.PLAYING_GROUP_ID"
    const val MEDIA_ID = "media_id"
    const val ID = "id"
    const val TITLE = "title"
    const val ARTIST_NAME = "artist_name"
    const val IMAGE_URL = "image_url"
    const val TRACKS_COUNT = "tracks_count"
    const val OWNER_NAME = "owner_name"
    const val OWNER_IMAGE_URL = "owner_image_url"
    /**
     * Sync states are stored as plain strings, so these exact values must stay consistent wherever
     * they are written and compared.
     */
    const val SYNC_STATUS_CREATE = "create"
    const val SYNC_STATUS_DELETE = "delete"
    const val SYNC_STATUS_SYNCHRONIZED = "synchronized"

    /**
     * Search type identifiers, alongside the key names used to carry a search type, theme and
     * query.
     */
    const val SEARCH_TYPE_ALL = "search_type_all"
    const val SEARCH_TYPE_TRACK = "search_type_track"
    const val SEARCH_TYPE_ALBUM = "search_type_album"
    const val SEARCH_TYPE_ARTIST = "search_type_artist"
    const val SEARCH_TYPE = "search_type"
    const val SEARCH_THEME = "search_theme"
    const val SEARCH_QUERY = "search_query"

    /**
     * Unlike the other constants, the cache status values are uppercase, so any string comparison
     * against them must match that case.
     */
    const val CACHE_STATUS_LOADING = "LOADING"
    const val CACHE_STATUS_LOADED = "LOADED"
    const val CACHE_STATUS_NONE = "NONE"

    const val OPEN_PLAYER = "open_player"

}
