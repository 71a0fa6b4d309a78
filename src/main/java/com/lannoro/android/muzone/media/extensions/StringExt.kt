package com.lannoro.android.muzone.media.extensions

/**
 * False when either string is null.
 */
fun String?.containsCaseInsensitive(other: String?) =
    this != null && other != null && contains(other, ignoreCase = true)
