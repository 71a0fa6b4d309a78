/*
 * Hosts a tabbed ViewPager filled by the subclass's BrowserTabAdapter, links the TabLayout to it,
 * and animates to whatever page index MediaBrowserVM posts. Tab count and titles both come from
 * the adapter's list of string resource ids.
 */
package com.lannoro.android.ui.activity

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.lannoro.android.R
import com.lannoro.android.ui.drawer.DrawerActivity
import org.koin.android.architecture.ext.getViewModel

abstract class MediaBrowserActivity : DrawerActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val vpPager = findViewById<ViewPager>(R.id.pager).apply {
            // Keeps two pages on each side of the current one alive, so with three tabs no page is
            // released while swiping.
            offscreenPageLimit = 2
        }

        vpPager.adapter = getAdapter()
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(findViewById<ViewPager>(R.id.pager))
        // A null posted position throws at pos!!.
        getViewModel<MediaBrowserVM>().movePositionLiveData.observe(this, Observer { pos ->
            findViewById<ViewPager>(R.id.pager).setCurrentItem(pos!!, true)
        })
    }



    abstract class BrowserTabAdapter(private val context: Context, fgManager: FragmentManager) :
            FragmentPagerAdapter(fgManager) {

        abstract fun getItems(): List<Int>

        override fun getPageTitle(position: Int): CharSequence? {
            // Position must be below getItems().size; for example, an id whose string is "Artists"
            // yields "ARTISTS".
            return context.getString(getItems()[position]).uppercase()
        }

        override fun getCount() = getItems().size

    }



    abstract fun getAdapter() : BrowserTabAdapter


    override fun isMediaBrowserActivity() = true

    override fun getMLayoutId() = R.layout.activity_browser_tabs
}
