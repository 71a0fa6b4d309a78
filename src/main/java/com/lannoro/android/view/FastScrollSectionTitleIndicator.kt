package com.lannoro.android.view

import android.content.Context
import android.util.AttributeSet

import xyz.danoz.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator

/**
 * The bubble beside the fast scroller's handle, showing the title of the section under it (the
 * first letter of the artists there). The sections come from the list adapter's SectionIndexer.
 */
class FastScrollSectionTitleIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SectionTitleIndicator<String>(context, attrs, defStyleAttr) {

    override fun setSection(section: String?) {
        setTitleText(section)
    }
}
