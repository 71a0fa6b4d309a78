/*
 * Contract the saved-tracks screen offers its presenter, adding nothing to BasePlayerView.
 */
package com.lannoro.android.ui.saved

import com.lannoro.android.ui.base.BasePlayerView

interface SavedTracksView : BasePlayerView
