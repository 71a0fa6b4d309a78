/*
 * Callbacks the search presenter uses to show or hide loading and deliver results.
 */
package com.lannoro.android.ui.base.search

import com.lannoro.android.data.api.pojoapi.SearchAllResult
import com.lannoro.mvp.MvpView

interface SearchMvpView: MvpView{
    fun showProgress()

    fun hideProgress()

    fun setResult(result: SearchAllResult)
}
