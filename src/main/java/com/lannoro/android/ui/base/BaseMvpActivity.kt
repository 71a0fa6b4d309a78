package com.lannoro.android.ui.base

import android.os.Bundle
import android.view.View

import com.lannoro.android.R
import com.lannoro.android.ui.player.BottomPlayerDelegate
import com.lannoro.android.ui.player.BottomPlayerPresenter
import com.lannoro.mvp.MvpView
import com.lannoro.mvp.Presenter
import com.lannoro.mvp.activity.MvpActivity

import org.koin.android.ext.android.inject

/**
 * Base abstract activity for MVP pattern.
 * Used to define general methods. Bottom player support method. Collapse onBack method.
 */
abstract class BaseMvpActivity<V : MvpView, P : Presenter<V>> : MvpActivity<V, P>(), MvpView {

  private var bottomPlayerDelegate: BottomPlayerDelegate? = null

  /**
   * Runs after the subclass onCreate has set its content view. Layouts without playerContainer get
   * no delegate, so it stays null.
   */
  override fun onPostCreate(savedInstanceState: Bundle?) {
    super.onPostCreate(savedInstanceState)
    // player functionality requires container view to be present in the layout
    findViewById<View>(R.id.playerContainer)?.let {
      val playerPresenter: BottomPlayerPresenter by inject()
      bottomPlayerDelegate = BottomPlayerDelegate(this, it, playerPresenter)
    }
  }

  /**
   * Call to apply onBack action.
   * Will cause `onSupportNavigateUp` be called.
   */
  fun setHomeAsUp() {
    supportActionBar?.apply {
      setDisplayHomeAsUpEnabled(true)
    }
  }

  /**
   * Always reports handled; when no parent navigation happens, the activity finishes and plays any
   * return transition.
   */
  override fun onSupportNavigateUp(): Boolean {
    // Support navigate to parent behaviour by default
    if (!super.onSupportNavigateUp()) {
      supportFinishAfterTransition()
    }
    return true
  }

  override fun onDestroy() {
    super.onDestroy()
    bottomPlayerDelegate?.onDestroy()
  }
}
