/*
 * Data-binding adapters for layouts. "srcUrl" loads an image with Glide, center-cropped, with the
 * preloader drawable shown while loading and on error, and a cross-fade. "items" pushes a list
 * into a RecyclerView's adapter.
 */
package com.lannoro.android.ui

import android.net.Uri
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.lannoro.android.R
import com.lannoro.android.ui.base.BaseBindingAdapter

@BindingAdapter("srcUrl")
fun ImageView.loadImage(uri: Uri?) {
    // A null Uri is passed on as the text "null", since toString on a null reference yields that
    // string.
    loadImage(uri.toString())
}

@BindingAdapter("srcUrl")
fun ImageView.loadImage(url: String?) {
    GlideApp.with(this)
        .load(url)
        .transform(CenterCrop())
        .placeholder(R.drawable.ic_preloader)
        .error(R.drawable.ic_preloader)
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        .transition(DrawableTransitionOptions().crossFade())
        .into(this)
}

/**
 * The RecyclerView must already have a BaseBindingAdapter set, or the cast throws.
 */
@BindingAdapter("items")
fun RecyclerView.setItems(items: List<Any>) {
    (adapter as BaseBindingAdapter<Any>).setItems(items)
}
