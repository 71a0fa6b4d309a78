/*
 * RecyclerView adapter that inflates data-binding row layouts chosen per view type by subclasses.
 * The shared view model is bound into each row once, when the row is created, and the row's item
 * is bound each time it is displayed. setItems replaces the list and addItems appends to it; both
 * refresh every row.
 */
package com.lannoro.android.ui.base

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import com.lannoro.android.BR

abstract class BaseBindingAdapter<T>(
    private val vm: ViewModel
) : RecyclerView.Adapter<BaseBindingAdapter.Holder<in T>>() {

    protected val items = mutableListOf<T>()

    open fun setItems(list: List<T>) {
        items.clear()
        addItems(list)
    }

    open fun addItems(list: List<T>) {
        items.addAll(list)
        // Refreshes every row with no item animations, even when only a few items were added.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder<T> {
        val holder = Holder<T>(
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                getItemLayoutId(viewType),
                parent,
                false
            )
        )
        // binding variable id of the view model
        holder.binding.setVariable(BR.vm, vm)
        return holder
    }

    @LayoutRes
    abstract fun getItemLayoutId(viewType: Int): Int

    override fun getItemCount() = items.size

    /**
     * Throws for a position outside the current list.
     */
    protected fun getItem(position: Int): T = items[position]

    override fun onBindViewHolder(holder: Holder<in T>, position: Int) = holder.bind(getItem(position))

    class Holder<T>(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: T) {
            // binding variable id of the item
            binding.setVariable(BR.item, item)

            // Runs the binding now rather than on the next frame, so a recycled row does not
            // briefly show its previous item.
            binding.executePendingBindings()
        }

    }


}
