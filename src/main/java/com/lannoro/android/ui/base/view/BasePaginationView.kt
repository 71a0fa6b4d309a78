/*
 * MVP view contract for screens that show and hide a progress indicator.
 */
package com.lannoro.android.ui.base.view

import com.lannoro.mvp.MvpView

interface BasePaginationView : MvpView {

    fun showProgress()

    fun hideProgress()
}
