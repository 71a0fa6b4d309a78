package com.lannoro.android.muzone.media

const val NOW_PLAYING_NOTIFICATION = 45881

/**
 * Shared by the builder and channel creation. Once the channel is registered, the system fixes its
 * settings.
 */
const val NOW_PLAYING_CHANNEL = "com.lannoro.android.muzone.media.NOW_PLAYING"
