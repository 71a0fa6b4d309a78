/*
 * Wires a swipe-to-refresh list to a pagination presenter. Pulling down asks the presenter for a
 * full refresh, and scrolling down near the end of the list asks it for the next page. The
 * presenter drives the refresh spinner back through showProgress and hideProgress. Views are
 * looked up by id once onViewCreated runs, so the layout from getLayoutId must contain both the
 * swipe layout and the recycler view.
 */
package com.lannoro.android.ui.base

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.lannoro.android.R
import com.lannoro.android.ui.base.presenter.BasePaginationPresenter
import com.lannoro.android.ui.base.view.BasePaginationView

/**
 * General fragment with support of pagination features.
 */
abstract class BasePaginationFragment<V : BasePaginationView, P : BasePaginationPresenter<V>> : BaseMvpFragment<V, P>(), BasePaginationView {

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Swipe layout to display pagination loading.
    this.view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorAccent))

    // Refresh data by triggering force refresh callback.
    this.view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
      presenter.forceRefresh()
    }

    // Observe scroll to trigger next page load.
    this.view!!.findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Only downward scrolls count. Upward scrolls never request another page.
        if (dy > 0) {
          // The cast requires the list to use a LinearLayoutManager or a subclass of it, otherwise
          // it throws ClassCastException.
          val layoutManager = recyclerView.layoutManager as LinearLayoutManager
          val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
          // With 20 items this fires once the last visible index reaches 16. It fires on every
          // qualifying scroll event, so repeated calls can reach the presenter.
          if (lastVisibleItemPosition >= (layoutManager.itemCount - 4)) {
            presenter.loadNextPage()
          }
        }
      }
    })
  }

  /**
   * Media id from the fragment arguments, or empty if absent.
   */
  val mediaId: String get() {
    return arguments?.getString("media_id") ?: ""
  }

  override fun showProgress() {
    view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
  }

  override fun hideProgress() {
    view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
  }

  override fun getLayoutId(): Int = R.layout.fragment_swipe_refresh_recycler
}
