package com.lannoro.android.media

import androidx.media.MediaBrowserServiceCompat

/**
 * Base of the app's media browser services.
 */
abstract class BaseMusicService : MediaBrowserServiceCompat()
