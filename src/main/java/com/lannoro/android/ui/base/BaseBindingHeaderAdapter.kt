/*
 * Adds sticky-header support to the data-binding list adapter. Header views are inflated from a
 * layout the subclass chooses and wrapped in the same Holder type as the rows. Each header is then
 * bound to the item at its position.
 */
package com.lannoro.android.ui.base

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

/**
 * @see BaseBindingAdapter
 */
abstract class BaseBindingHeaderAdapter<T>(vm: ViewModel) : BaseBindingAdapter<T>(vm), StickyRecyclerHeadersAdapter<BaseBindingAdapter.Holder<in T>> {

    @LayoutRes
    abstract fun getHeaderLayoutId(): Int

    override fun onCreateHeaderViewHolder(parent: ViewGroup?): BaseBindingAdapter.Holder<T> {
        return DataBindingUtil
                .inflate<ViewDataBinding>(LayoutInflater.from(parent?.context),
                        getHeaderLayoutId(),
                        parent,
                        false)
                .let { BaseBindingAdapter.Holder<T>(it) }
    }

    /**
     * The header gets the item at its own position, so the header layout binds against the same T
     * as the rows.
     */
    override fun onBindHeaderViewHolder(holder: BaseBindingAdapter.Holder<in T>, position: Int) {
        holder.bind(getItem(position))
    }
}
