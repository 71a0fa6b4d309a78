package com.lannoro.android.ui.base

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Base Dialog Fragment. Shows itself with a transaction committed allowing state loss.
 */
open class BaseDialogFragment: DialogFragment() {
  /**
   * Committing with state loss allowed means showing after state is saved does not throw.
   */
  override fun show(manager: FragmentManager, tag: String?) {
    with(manager.beginTransaction()) {
      add(this@BaseDialogFragment, tag)
      commitAllowingStateLoss()
    }
  }
}
