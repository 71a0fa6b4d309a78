package com.lannoro.android.data.api

import com.lannoro.android.data.api.pojoapi.Album
import com.lannoro.android.data.api.pojoapi.Artist
import com.lannoro.android.data.api.pojoapi.AuthenticateResponse
import com.lannoro.android.data.api.pojoapi.Genre
import com.lannoro.android.data.api.pojoapi.Playlist
import com.lannoro.android.data.api.pojoapi.SearchAllResult
import com.lannoro.android.data.api.pojoapi.SendTracksBody
import com.lannoro.android.data.api.pojoapi.Track
import com.lannoro.android.data.api.pojoapi.TracksPlaylistPair
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Conversation with muzone server.
 */
interface MuzoneApi {

    /**
     * Get all playlists, that are followed by current user
     * @param page Number of page
     */
    @GET("api/playlists/getfollowing")
    fun getFollowedPlaylists(@Query("page") page:Int):Single<List<Playlist>>

    /**
     * Get playlists, that was created by current user
     * @param page Number of page
     */
    @GET("api/playlists/getallowned")
    fun getMyPlaylists(@Query("page") page:Int):Single<List<Playlist>>

    /**
     * Get playlists of the given type.
     * @param type type of playlists you liked to get
     * @param page Number of page.
     */
    @GET("api/playlists/{path}")
    fun getPlaylists(@Path("path") type:String, @Query("page") page:Int):Single<List<Playlist>>

    /**
     * Get tracks from playlist.
     * @param playlistId Id of playlist
     */
    @GET("api/playlists/gettracks")
    fun getPlaylistTracks(@Query("playlistId") playlistId: Long):Single<List<Track>>

    /**
     * Get public playlists
     * @param page Number of page.
     */
    @GET("api/playlists/getallpublic")
    fun getPublicPlaylists(@Query("page") page:Int):Single<List<Playlist>>

    /**
     * The map is sent as a flat JSON object. This interface does not fix its keys, so each caller
     * must use the field names the server expects. The other map-bodied calls below work the same
     * way.
     */
    @PUT("api/playlists/follow")
    fun followPlaylist(@Body params:Map<String,String>):Completable

    @HTTP(method = "DELETE", path = "api/playlists/unfollow", hasBody = true)
    fun unfollowPlaylist(@Body params:Map<String,String>):Completable

    /**
     * This is the same DELETE-with-body form as unfollowPlaylist.
     */
    @HTTP(method = "DELETE", path = "api/playlists/delete", hasBody = true)
    fun deletePlaylist(@Body params:Map<String,String>):Completable

    /**
     * This is the only playlist write that returns data. The Playlist is parsed from the response,
     * and a body that does not parse fails the Single even if the server accepted the request.
     */
    @PUT("api/playlists/create")
    fun createPlaylist(@Body params:Map<String,String>):Single<Playlist>

    /**
     * Completable reports only success or error. Any response body is ignored.
     */
    @PUT("api/playlists/update")
    fun updatePlaylist(@Body params:Map<String,String>):Completable

    /**
     * This adds one track identified through the map. To add several tracks in one request, use
     * addManyToPlaylist.
     */
    @PUT("api/playlists/addtrack")
    fun addToPlaylist(@Body params:Map<String,String>):Completable

    /**
     * The typed TracksPlaylistPair body is used here instead of a map. It is serialized by the
     * converter as the whole JSON body.
     */
    @PUT("api/playlists/addtracks")
    fun addManyToPlaylist(@Body params:TracksPlaylistPair):Completable

    /**
     * Map<String,Long> makes the values go out as JSON numbers, while the other map bodies send
     * strings. It uses the same DELETE-with-body form as unfollowPlaylist.
     */
    @HTTP(method = "DELETE", path = "api/playlists/deletetrack", hasBody = true)
    fun removeTrackFromPlaylist(@Body params:Map<String,Long>):Completable

    /**
     * This adds a whole album through a single request. The tracks are not sent one by one.
     */
    @PUT("api/playlists/addalbum")
    fun addAlbumToPlaylist(@Body params:Map<String,String>):Completable

    /**
     * Get all artists.
     * @param page number of page
     */
    @GET("api/artists/all")
    fun getAllArtists(@Query("page") page:Int):Single<List<Artist>>

    /**
     * Get title info of artist
     * @param id of requested artist
     */
    @GET("api/artists/details")
    fun getArtistDetails(@Query("id") id:Long):Single<Artist>

    /**
     * Get tracks of artist
     * @param artistId Artist id
     * @param page Number of page
     */
    @GET("api/tracks/byartist")
    fun getArtistTracks(@Query("id") artistId:Long, @Query("page") page:Int): Single<List<Track>>

    /**
     * Get albums of artist
     * @param artistId Artist id
     * @param page Number of page
     */
    @GET("api/albums/byartist")
    fun getArtistAlbums(@Query("id") artistId:Long, @Query("page") page:Int): Single<List<Album>>

    /**
     * Get artists, similar to current.
     * @param id Artist id
     * @param page Number of page
     */
    @GET("api/artists/similar")
    fun getSimilarArtists(@Query("id") id:Long, @Query("page") page:Int): Single<List<Artist>>

    /**
     * Get list of artists of the given type
     * @param type Type of artist
     * @param page number of page
     */
    @GET("api/artists/{path}")
    fun getArtists(@Path("path") type:String,@Query("page") page:Int):Single<List<Artist>>

    /**
     * Get featured genres.
     * @param page number of page
     */
    @GET("api/genres/featured")
    fun getFeaturesGenres(@Query("page") page:Int):Single<List<Genre>>

    /**
     * Get genres of the given type.
     * @param page number of page
     */
    @GET("api/genres/{path}")
    fun getGenres(@Path("path") type:String,@Query("page") page:Int):Single<List<Genre>>

    /**
     * Get latest albums.
     * @param page number of page
     */
    @GET("api/albums/latest")
    fun getLatestAlbums(@Query("page") page:Int):Single<List<Album>>

    /**
     * Get title info of album
     * @param id of requested album
     */
    @GET("api/albums/details")
    fun getAlbumDetails(@Query("id") id:Long):Single<Album>

    /**
     * Get albums from supplied genre
     * @param genreId Id of requested genre
     * @param page Number of page
     */
    @GET("api/albums/bygenre")
    fun getGenreAlbums(@Query("id") genreId:Long,@Query("page") page:Int): Single<List<Album>>

    /**
     * Get albums of the given type.
     * @param albumType type of albums list
     * @param page number of page
     */
    @GET("api/albums/{path}")
    fun getAlbums(@Path("path") albumType:String,@Query("page") page:Int):Single<List<Album>>

    /**
     * Get favorite albums
     * @param page number of page
     */
    @GET("api/favorites/getalbums")
    fun getFavoriteAlbums(@Query("page") page:Int):Single<List<Album>>

    /**
     * Get favorite artists
     * @param page number of page
     */
    @GET("api/favorites/getartists")
    fun getFavoriteArtists(@Query("page") page:Int):Single<List<Artist>>

    /**
     * Get all tracks stored in server cache
     */
    @GET("api/cache/all")
    fun getCachedTracks():Single<List<Track>>

    /**
     * Add tracks of album to server cache
     */
    @PUT("api/cache/addalbumtracks")
    fun sendAlbumTracks(@Body trackIds:SendTracksBody):Completable

    /**
     * Delete contents of album from server cache
     */
    @HTTP(method = "DELETE", path = "api/cache/deletealbumtracks", hasBody = true)
    fun deleteAlbumTracks(@Body albumId:SendTracksBody):Completable

    /**
     * Add album to users favorites
     */
    @PUT("api/favorites/addalbum")
    fun addFavoriteAlbum(@Body params: Map<String,String>):Completable

    /**
     * Find something by keywords
     * @param query Search keywords
     */
    @GET("api/search/all")
    fun searchAll(@Query("input") query:String):Single<SearchAllResult>

    /**
     * Find albums by keywords
     * @param query Search keywords
     * @param page Page number
     */
    @GET("api/search/albums")
    fun searchAlbums(@Query("input") query:String, @Query("page") page:Int):Single<List<Album>>

    /**
     * Find tracks by keywords
     * @param query Search keywords
     * @param page Page number
     */
    @GET("api/search/tracks")
    fun searchTracks(@Query("input") query:String, @Query("page") page:Int):Single<List<Track>>

    /**
     * Find artists by keywords
     * @param query Search keywords
     * @param page Page number
     */
    @GET("api/search/artists")
    fun searchArtists(@Query("input") query:String,@Query("page") page:Int):Single<List<Artist>>

    /**
     * Authenticate by facebook token
     * @param params Request params
     */
    @POST("api/accounts/FacebookAuthenticate")
    fun authenticateByFacebook(@Body params: Map<String,String>):Single<AuthenticateResponse>

    /**
     * This string is the parameter name the server reads the session token from. Renaming it
     * breaks authentication for every call that sends it.
     */
    companion object {
        /** Muzone session param */
        const val PARAM_ACCESS_TOKEN = "AccessToken"
    }
}
