/*
 * After the base onCreate, asks RootMediaBrowserVM to subscribe to the media browser root when
 * isMediaBrowserActivity() returns true.
 */
package com.lannoro.android.ui.activity

import android.os.Bundle
import com.lannoro.android.ui.base.BaseActivity
import org.koin.android.architecture.ext.getViewModel

abstract class RootMediaBrowserActivity : BaseActivity() {

    private var isMediaBrowserFlag = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (isMediaBrowserActivity()) {
            getViewModel<RootMediaBrowserVM>().initRoot()
        }
    }


    /**
     * The private flag is never set, so this returns false unless overridden.
     */
    protected open fun isMediaBrowserActivity() : Boolean {
        return isMediaBrowserFlag
    }
}
