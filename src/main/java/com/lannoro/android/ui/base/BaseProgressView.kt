/*
 * Declares calls to show and hide a progress indicator.
 */
package com.lannoro.android.ui.base

interface BaseProgressView {
    fun showProgress()
    fun hideProgress()
}
