/*
 * Exception pairing a Bundle with a media id shown in its message.
 */
package com.lannoro.android.mediaservice

import android.os.Bundle

class MediaException(private val mediaId: String, val bundle: Bundle) : Exception() {
    override val message: String
        get() = "Error for media id $mediaId"
}
