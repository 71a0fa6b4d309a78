// Stand-in for the Muzone REST server (MuzoneApi) and the login video server (TasixApi), which can't
// be had here: a JDK HttpServer on loopback answering their endpoints from data/catalog.json, with
// accounts, playlists, favorites and the server-side track cache kept in memory per instance.
// It also serves the tracks' audio, the images and the login videos named by remote config.
package com.lannoro.android.stubserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Reads catalog.json once at construction, numbering each album's tracks as album id times 100
 * plus position (album 7's third track is 703). start() binds loopback at requestedPort, where 0
 * picks a free port that port reads back, and serves on a cached thread pool until stop(). handle
 * sends api/ paths, with their query, JSON body and bearer session, to api under a lock on the
 * instance; a Map or List result goes out as JSON, anything else as an empty 200. Other paths
 * serve files from dataDir. An HttpError answers with its code, any other RuntimeException with
 * 400.
 */
class MuzoneServer(
    private val requestedPort: Int = 0,
    private val dataDir: File = File(System.getProperty("muzone.server.data") ?: "stubs/server/data")
) {
    class Album(val id: Long, val title: String, val artistId: Long, val genreId: Long, val year: Long, val featured: Boolean) {
        val tracks = mutableListOf<Track>()
    }
    class Track(val id: Long, val title: String, val duration: String, val number: Int, val album: Album)
    class Playlist(val id: Long, var title: String, val ownerId: String, var isPublic: Boolean, val baseFollowers: Int, val tracks: MutableList<Long>)
    class User(val id: String, val firstName: String, val lastName: String, val username: String,
               val fbToken: String? = null, val fbid: String? = null, val email: String? = null)
    private class HttpError(val code: Int) : Exception()

    private val gson = Gson()
    private val catalog = File(dataDir, "catalog.json").reader().use { gson.fromJson(it, JsonObject::class.java) }
    private val pageSize = catalog["pageSize"].asInt
    private val videos = catalog["videos"].asJsonObject
    private val genres = catalog["genres"].asJsonArray.map { it.asJsonObject }
    private val artists = catalog["artists"].asJsonArray.map { it.asJsonObject }
    private val albums = catalog["albums"].asJsonArray.map { it.asJsonObject }.map { a ->
        Album(a["id"].asLong, a["title"].asString, a["artist"].asLong, a["genre"].asLong, a["year"].asLong, a["featured"].asBoolean).apply {
            a["tracks"].asJsonArray.forEachIndexed { i, t ->
                tracks += Track(id * 100 + i + 1, t.asJsonArray[0].asString, t.asJsonArray[1].asString, i + 1, this)
            }
        }
    }
    private val tracks = albums.flatMap { it.tracks }
    private val users = catalog["users"].asJsonArray.map { it.asJsonObject }
        .map { User(it["id"].asString, it["firstName"].asString, it["lastName"].asString, it["username"].asString) }
        .associateByTo(LinkedHashMap()) { it.id }
    private val playlists = catalog["playlists"].asJsonArray.map { it.asJsonObject }.map { p ->
        Playlist(p["id"].asLong, p["title"].asString, p["owner"].asString, p["public"].asBoolean, p["followers"].asInt,
            p["tracks"].asJsonArray.map { it.asLong }.toMutableList())
    }.toMutableList()

    // session token -> user id; user id -> followed playlist ids
    private val sessions = HashMap<String, String>()
    private val following = HashMap<String, MutableSet<Long>>()
    // favorites and the track cache belong to the one device this stand-in serves
    private val favoriteAlbums = LinkedHashSet<Long>()
    private val cachedTracks = LinkedHashSet<Long>()
    /** The track ids of each request to the cache endpoints, as the device sent them. */
    val cacheBatches = mutableListOf<List<Long>>()

    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    val port: Int get() = server!!.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    fun start(): MuzoneServer {
        executor = Executors.newCachedThreadPool()
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0).apply {
            createContext("/") { ex -> ex.use { handle(it) } }
            setExecutor(executor)
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.trimStart('/')
        try {
            when {
                path.startsWith("api/") -> {
                    val query = (ex.requestURI.rawQuery ?: "").split('&').filter { '=' in it }
                        .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
                    val body = ex.requestBody.reader().readText().let { if (it.isBlank()) JsonObject() else gson.fromJson(it, JsonObject::class.java) }
                    val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
                    val result = synchronized(this) { api(ex.requestMethod, path, query, body, token?.let { sessions[it] }) }
                    val bytes = (if (result is Map<*, *> || result is List<*>) gson.toJson(result) else "").toByteArray()
                    ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
                    ex.sendResponseHeaders(200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
                    ex.responseBody.write(bytes)
                }
                path.startsWith("videos/") -> sendFile(ex, videos[path.removePrefix("videos/")]?.asString ?: throw HttpError(404))
                path.matches(Regex("(audio|images)/[\\w.-]+")) -> sendFile(ex, path)
                else -> throw HttpError(404)
            }
        } catch (e: HttpError) {
            ex.sendResponseHeaders(e.code, -1)
        } catch (e: RuntimeException) {
            ex.sendResponseHeaders(400, -1)
        }
    }

    private fun sendFile(ex: HttpExchange, name: String) {
        val file = File(dataDir, name).takeIf { it.isFile } ?: throw HttpError(404)
        ex.responseHeaders.add("Content-Type", when (file.extension) {
            "mp3" -> "audio/mpeg"; "mp4" -> "video/mp4"; "png" -> "image/png"; else -> "application/octet-stream"
        })
        ex.sendResponseHeaders(200, file.length())
        file.inputStream().use { it.copyTo(ex.responseBody) }
    }

    private fun api(method: String, path: String, q: Map<String, String>, body: JsonObject, userId: String?): Any? {
        fun user() = userId ?: throw HttpError(401)
        fun id(key: String) = q[key]?.toLongOrNull() ?: throw HttpError(400)
        fun long(key: String) = body[key]?.asLong ?: throw HttpError(400)
        fun input() = q["input"].orEmpty()
        fun <T> List<T>.page() = drop(((q["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1) - 1) * pageSize).take(pageSize)
        fun playlist(pid: Long) = playlists.firstOrNull { it.id == pid } ?: throw HttpError(404)
        fun owned(pid: Long) = playlist(pid).also { if (it.ownerId != user()) throw HttpError(403) }
        fun following(uid: String) = following.getOrPut(uid) { LinkedHashSet() }
        fun playlistsJson(list: List<Playlist>) = list.page().map { playlistJson(it, userId) }
        val latest = albums.sortedWith(compareByDescending<Album> { it.year }.thenByDescending { it.id })

        return when ("$method $path") {
            "POST api/accounts/FacebookAuthenticate" -> {
                // Facebook's check of the token is a sign-in service: any non-empty token names one user
                val fbToken = body["AccessToken"]?.takeUnless { it.isJsonNull }?.asString.orEmpty()
                if (fbToken.isBlank()) throw HttpError(401)
                val user = users.values.firstOrNull { it.fbToken == fbToken } ?: (users.size + 1).let { n ->
                    User("u$n", "Facebook", "User $n", "fbuser$n", fbToken, "fb$n", "fbuser$n@example.com").also { users[it.id] = it }
                }
                val session = UUID.randomUUID().toString()
                sessions[session] = user.id
                mapOf("token_type" to "bearer", "access_token" to session, "expires_in" to 86400, "user" to mapOf(
                    "id" to user.id, "firstName" to user.firstName, "lastName" to user.lastName, "username" to user.username,
                    "fbLongToken" to user.fbToken, "fbid" to user.fbid, "profilePicUrl" to url("images/user.png"),
                    "accountType" to 0, "email" to user.email))
            }

            "GET api/playlists/getallpublic" -> playlistsJson(playlists.filter { it.isPublic })
            "GET api/playlists/getallowned" -> user().let { u -> playlistsJson(playlists.filter { it.ownerId == u }) }
            "GET api/playlists/getfollowing" -> following(user()).let { f -> playlistsJson(playlists.filter { it.id in f }) }
            "GET api/playlists/gettracks" -> { user(); playlist(id("playlistId")).tracks.mapNotNull { t -> tracks.firstOrNull { it.id == t } }.map { trackJson(it) } }
            "PUT api/playlists/follow" -> { playlist(long("id")); following(user()).add(long("id")) }
            "DELETE api/playlists/unfollow" -> following(user()).remove(long("id"))
            "DELETE api/playlists/delete" -> playlists.remove(owned(long("id")))
            "PUT api/playlists/create" -> {
                val p = Playlist((playlists.maxOfOrNull { it.id } ?: 0) + 1, body["title"]?.asString ?: throw HttpError(400), user(),
                    body["is_public"]?.asBoolean ?: false, 0, mutableListOf())
                playlists += p
                playlistJson(p, userId)
            }
            "PUT api/playlists/update" -> owned(long("id")).run {
                body["newTitle"]?.let { title = it.asString }
                body["newIsPublic"]?.let { isPublic = it.asBoolean }
            }
            "PUT api/playlists/addtrack" -> addTracks(owned(long("playlistId")), listOf(long("trackId")))
            "PUT api/playlists/addtracks" -> addTracks(owned(long("playlistId")),
                body["trackIds"]?.asJsonArray?.filterNot { it.isJsonNull }?.map { it.asLong } ?: throw HttpError(400))
            "PUT api/playlists/addalbum" -> addTracks(owned(long("playlistId")), album(long("albumId")).tracks.map { it.id })
            "DELETE api/playlists/deletetrack" -> owned(long("playlistId")).tracks.removeAll { it == long("trackId") }

            "GET api/artists/all" -> artists.page().map { artistJson(it) }
            "GET api/artists/details" -> artistJson(artist(id("id")))
            "GET api/artists/similar" -> artist(id("id"))["similar"].asJsonArray.map { artistJson(artist(it.asLong)) }.page()
            "GET api/tracks/byartist" -> tracks.filter { it.album.artistId == id("id") }.page().map { trackJson(it) }
            "GET api/albums/byartist" -> albums.filter { it.artistId == id("id") }.page().map { albumJson(it) }
            "GET api/albums/bygenre" -> albums.filter { it.genreId == id("id") }.page().map { albumJson(it) }
            "GET api/albums/featured" -> albums.filter { it.featured }.page().map { albumJson(it) }
            "GET api/albums/latest" -> latest.page().map { albumJson(it) }
            "GET api/albums/details" -> albumJson(album(id("id")), withTracks = true)
            "GET api/genres/featured" -> genres.filter { it["featured"].asBoolean }.page().map { genreJson(it) }
            "GET api/genres/all" -> genres.page().map { genreJson(it) }

            "GET api/favorites/getalbums" -> { user(); favoriteAlbums.map { album(it) }.page().map { albumJson(it) } }
            // favorite artists are the artists of the favorite albums
            "GET api/favorites/getartists" -> { user(); favoriteAlbums.map { album(it).artistId }.distinct().map { artistJson(artist(it)) }.page() }
            "PUT api/favorites/addalbum" -> favoriteAlbums.add(album(long("id")).id)

            "GET api/cache/all" -> cachedTracks.mapNotNull { id -> tracks.firstOrNull { it.id == id } }.map { trackJson(it) }
            "PUT api/cache/addalbumtracks" -> { user(); cachedTracks.addAll(trackIds(body)) }
            "DELETE api/cache/deletealbumtracks" -> { user(); cachedTracks.removeAll(trackIds(body)) }

            "GET api/search/all" -> mapOf(
                "artists" to artists.filter { it["name"].asString.contains(input(), true) }.take(pageSize).map { artistJson(it) },
                "albums" to albums.filter { it.title.contains(input(), true) }.take(pageSize).map { albumJson(it) },
                "tracks" to tracks.filter { it.title.contains(input(), true) }.take(pageSize).map { trackJson(it) })
            "GET api/search/artists" -> artists.filter { it["name"].asString.contains(input(), true) }.page().map { artistJson(it) }
            "GET api/search/albums" -> albums.filter { it.title.contains(input(), true) }.page().map { albumJson(it) }
            "GET api/search/tracks" -> tracks.filter { it.title.contains(input(), true) }.page().map { trackJson(it) }
            else -> throw HttpError(404)
        }
    }

    private fun addTracks(p: Playlist, ids: List<Long>) {
        ids.forEach { t -> if (tracks.none { it.id == t }) throw HttpError(404) }
        ids.filter { it !in p.tracks }.forEach { p.tracks += it }
    }

    private fun trackIds(body: JsonObject) =
        (body["ids"]?.asJsonArray?.map { it.asJsonObject["track_id"].asLong } ?: throw HttpError(400)).also { cacheBatches += it }

    private fun url(rel: String) = baseUrl + rel
    private fun album(id: Long) = albums.firstOrNull { it.id == id } ?: throw HttpError(404)
    private fun artist(id: Long) = artists.firstOrNull { it["id"].asLong == id } ?: throw HttpError(404)

    private fun artistJson(a: JsonObject): Map<String, Any?> = url("images/artist.png").let { image ->
        mapOf("id" to a["id"].asLong, "name" to a["name"].asString, "image_medium" to image, "image" to image, "image_thumb" to image,
            "is_favorite" to favoriteAlbums.any { album(it).artistId == a["id"].asLong })
    }

    private fun genreJson(g: JsonObject) = mapOf("id" to g["id"].asLong, "title" to g["title"].asString, "image" to url("images/genre.png"))

    private fun albumJson(a: Album, withTracks: Boolean = false): Map<String, Any?> = mapOf(
        "id" to a.id, "title" to a.title, "image" to url("images/album.png"), "year" to a.year,
        "totalTrackCount" to a.tracks.size, "is_favorite" to (a.id in favoriteAlbums), "album_artist" to artistJson(artist(a.artistId)),
        "trackList" to if (withTracks) a.tracks.map { trackJson(it) } else null)

    private fun trackJson(t: Track): Map<String, Any?> = mapOf(
        "id" to t.id, "title" to t.title, "album" to albumJson(t.album), "artist" to artistJson(artist(t.album.artistId)),
        "duration" to t.duration, "year" to t.album.year, "genre" to genreJson(genres.first { it["id"].asLong == t.album.genreId }),
        "trackNumber" to t.number, "file_name" to url(catalog["audio"].asString), "image" to url("images/album.png"), "is_favorite" to false)

    private fun playlistJson(p: Playlist, userId: String?): Map<String, Any?> {
        val owner = users[p.ownerId]!!
        return mapOf(
            "id" to p.id, "title" to p.title, "image" to url("images/playlist.png"), "track_count" to p.tracks.size,
            "followers" to p.baseFollowers + following.values.count { p.id in it }, "is_public" to p.isPublic, "is_favorite" to false,
            "owner" to mapOf("Id" to owner.id, "firstName" to owner.firstName, "lastName" to owner.lastName,
                "username" to owner.username, "profilePicUrl" to url("images/user.png")),
            "isFollowing" to userId?.let { p.id in following[it].orEmpty() })
    }
}

/** Starts the stand-in alone: the port is the first argument (default 8080, 0 for any free port). */
fun main(args: Array<String>) {
    val server = MuzoneServer(args.firstOrNull()?.toInt() ?: 8080).start()
    println("Muzone stand-in server at ${server.baseUrl}")
}
