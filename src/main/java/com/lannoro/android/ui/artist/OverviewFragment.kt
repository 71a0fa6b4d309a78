/*
 * Shows a fixed overview layout backed by a presenter with no logic of its own. Feedback messages
 * appear as long Snackbars, both through the anonymous MvpView and through the fragment's own
 * override.
 */
package com.lannoro.android.ui.artist

import com.google.android.material.snackbar.Snackbar
import com.lannoro.android.R
import com.lannoro.android.ui.base.BaseMvpFragment
import com.lannoro.mvp.MvpView
import com.lannoro.mvp.Presenter

class OverviewFragment : BaseMvpFragment<MvpView, Presenter<MvpView>>() {
    override fun createPresenter() = Presenter<MvpView>()

    override fun getMvpView(): MvpView {
        return object : MvpView {
            override fun showFeedbackMessage(stringResourceId: Int) {
                // The view!! check throws if a message arrives before the fragment's view exists
                // or after it is destroyed.
                Snackbar.make(view!!, getString(stringResourceId), Snackbar.LENGTH_LONG).show()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_overview

    override fun showFeedbackMessage(stringResourceId: Int) {
        Snackbar.make(view!!, getString(stringResourceId), Snackbar.LENGTH_LONG).show()
    }

}
