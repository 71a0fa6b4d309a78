/*
 * Registers the app's Glide module so Glide's annotation processor generates GlideApp.
 */
package com.lannoro.android.ui

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MuzoneGlide : AppGlideModule()
