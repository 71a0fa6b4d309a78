/*
 * Holds a SingleLiveEvent of tab indexes; MediaBrowserActivity observes it and scrolls its pager
 * to each posted index.
 */
package com.lannoro.android.ui.activity

import android.app.Application
import com.lannoro.android.ui.SingleLiveEvent
import com.lannoro.android.ui.base.BaseViewModel

class MediaBrowserVM(app: Application) : BaseViewModel(app) {
    val movePositionLiveData : SingleLiveEvent<Int> = SingleLiveEvent()
}
