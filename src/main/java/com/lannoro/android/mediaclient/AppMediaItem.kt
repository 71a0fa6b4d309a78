/*
 * Read-only view of one browsable media entry: a required id plus optional display, playback and
 * extras-derived metadata, any of which may be null.
 */
package com.lannoro.android.mediaclient

import android.graphics.Bitmap
import android.net.Uri

interface AppMediaItem {

    val mediaId: String
    val title: CharSequence?
    val subTitle: CharSequence?
    val iconUri: Uri?
    val iconBitmap: Bitmap?
    val desc: CharSequence?
    val mediaUri: Uri?
    val isPlayable: Boolean?
    val trackCount: Int?
    val followersCount: Int?
    val menuGroupId: Int?
    val ordinal: Int?
    val type: String?
}
