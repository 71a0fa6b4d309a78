package com.lannoro.android.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.lannoro.mvp.MvpView
import com.lannoro.mvp.Presenter

/**
 * Base abstract fragment for MVP pattern.
 * Inflates the layout, creates and attaches the presenter with the view and destroys it with the view.
 */
abstract class BaseMvpFragment<V : MvpView, P : Presenter<V>> : Fragment(), MvpView {

  lateinit var presenter: P
    private set

  abstract fun getLayoutId(): Int

  abstract fun getMvpView(): V

  abstract fun createPresenter(): P

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    presenter = createPresenter()
    presenter.attachView(getMvpView())
    return inflater.inflate(getLayoutId(), container, false)
  }

  override fun onDestroyView() {
    presenter.onDestroy()
    super.onDestroyView()
  }
}
