/*
 * Checks, as plain JVM tests without the Robolectric runner, three rules: how Utils turns the
 * server's duration text and second counts into clock strings, that a Playlist parsed by Gson with
 * an owner survives Java serialization, and how MediaHelper builds slash-separated media ids and
 * reads their segments.
 */
package com.lannoro.android

import com.google.gson.Gson
import com.lannoro.android.data.api.pojoapi.Playlist
import com.lannoro.android.mediaservice.MediaHelper
import com.lannoro.android.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/** The plain rules the screens and the media services rest on. */
class RulesTest {

    @Test
    fun durationsAreFormattedFromTheServerText() {
        // 25.6 seconds shows as 26, and each part is padded to two digits.
        assertEquals("03:26", Utils.formatDuration("3:25.6"))
        assertEquals("01:02:05", Utils.formatDuration("1:2:5"))
        assertEquals("00:00", Utils.formatDuration(null))
        // A text without a colon gives 00:00, while x:7 keeps its seconds even though its minutes
        // are not a number.
        assertEquals("00:00", Utils.formatDuration("125"))
        assertEquals("00:07", Utils.formatDuration("x:7"))
        // 3725 seconds is 3600 + 120 + 5, hence 01:02:05.
        assertEquals("01:02:05", Utils.formatMinSec(3725))
    }

    @Test
    fun aPlaylistWithAnOwnerTravelsSerialized() {
        val playlist = Gson().fromJson("""{"id": 3, "owner": {"firstName": "Ann"}}""", Playlist::class.java)
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).writeObject(playlist) }.toByteArray()
        // The name is expected to be firstName, a space, and nothing for the missing lastName; the
        // round trip throws NotSerializableException if Playlist or its owner cannot be
        // serialized.
        assertEquals("Ann ", (ObjectInputStream(bytes.inputStream()).readObject() as Playlist).owner!!.name)
    }

    @Test
    fun mediaIdsAreParsedBySegment() {
        val id = MediaHelper.createMediaID(MediaHelper.SOURCE_API, MediaHelper.TYPE_ALBUMS, MediaHelper.SUB_TYPE_FEATURED)
        assertEquals("sourceApi/albums/featured", id)
        assertTrue(MediaHelper.isSubTypeForType(id, MediaHelper.TYPE_ALBUMS, MediaHelper.SUB_TYPE_FEATURED))
        assertTrue(MediaHelper.isAlbum(id))
        assertFalse(MediaHelper.isGenre(id))
        assertEquals(42L, MediaHelper.getId("sourceApi/albums/details/42"))
        assertEquals(0L, MediaHelper.getId(id))
        assertEquals("cache/albums", MediaHelper.getPlayingGroupId("cache/albums/7/12"))
        assertEquals("", MediaHelper.getPlayingGroupId("albums/7"))
        assertTrue(MediaHelper.isCachedTrack("albumCache/3/5"))
        assertFalse(MediaHelper.isCachedTrack("sourceApi/albums/5"))
    }
}
