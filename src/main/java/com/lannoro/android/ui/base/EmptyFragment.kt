/*
 * A fragment that shows only the fg_empty layout and is created through newInstance.
 */
package com.lannoro.android.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import com.lannoro.android.R

class EmptyFragment : BaseFragment() {

    /**
     * Inflates with attachToRoot false because the fragment manager adds the returned view to the
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fg_empty, container, false)
    }

    companion object{
        fun newInstance()= EmptyFragment()
    }

    override fun initDataBinding(inflater: LayoutInflater, container: ViewGroup): ViewDataBinding {
        TODO("not implemented")
    }
}
