/*
 * Inflates the subclass layout from getMLayoutId() into the R.id.content frame of the toolbar
 * layout and installs R.id.toolbar as the support action bar.
 */
package com.lannoro.android.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import com.lannoro.android.R

abstract class ToolbarActivity : RootMediaBrowserActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the content frame is missing, neither the subclass layout nor the toolbar is set up.
        if (findViewById<FrameLayout>(R.id.content) != null) {
            LayoutInflater.from(this).inflate(getMLayoutId(), findViewById<FrameLayout>(R.id.content), true)

            initToolbar()
        }
    }

    abstract fun getMLayoutId() : Int

    protected fun initToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
    }

    protected fun setTitleToolbar(title: String) {
        findViewById<Toolbar>(R.id.toolbar).title = title
    }


    override val baseLayoutId = R.layout.activity_toolbar
}
