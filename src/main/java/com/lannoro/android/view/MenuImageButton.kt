package com.lannoro.android.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageButton

import com.lannoro.android.R

/**
 * The "more" button of a list row, which opens the row's popup menu. Shows the "more" icon
 * unless the layout gives it another one.
 */
class MenuImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.imageButtonStyle
) : AppCompatImageButton(context, attrs, defStyleAttr) {

    init {
        if (drawable == null) {
            setImageResource(R.drawable.ic_more)
        }
    }
}
