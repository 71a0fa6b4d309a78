package com.lannoro.android.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment

/**
 * Base abstract fragment enabled for data binding.
 * Main goal is inflating and initialization of Data Binders or Data Bindings.
 */
abstract class BaseFragment: Fragment() {
  val enableLog: Boolean = false

  /**
   * container is asserted non-null, so adding this fragment without a container view throws here.
   * The binding root becomes the fragment view.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
    initDataBinding(inflater, container!!).root

  abstract fun initDataBinding(inflater: LayoutInflater, container: ViewGroup): ViewDataBinding
}
