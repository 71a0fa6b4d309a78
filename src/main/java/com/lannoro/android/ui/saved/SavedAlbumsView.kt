/*
 * Saved-albums view contract; it adds nothing to AlbumsView.
 */
package com.lannoro.android.ui.saved

import com.lannoro.android.ui.album.AlbumsView

interface SavedAlbumsView : AlbumsView
