/*
 * Base for screens that sets its content from baseLayoutId and attaches a bottom player when the
 * layout has a playerContainer. It sends navigation through an injected ActivityDispatcher. View
 * models emit activity keys, and observeNextScreen turns them into launches. Back presses go to
 * the dispatcher after the default handling. The player delegate made in onPostCreate is released
 * in onDestroy.
 */
package com.lannoro.android.ui.base

import android.os.Bundle
import android.view.View

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.lannoro.android.R
import com.lannoro.android.ui.ActivityDispatcher
import com.lannoro.android.ui.player.BottomPlayerDelegate
import com.lannoro.android.ui.player.BottomPlayerPresenter

import org.koin.android.ext.android.inject

abstract class BaseActivity : AppCompatActivity() {

    private val activityDispatcher: ActivityDispatcher by inject()
    protected open val enableLog = false
    private var bottomPlayerDelegate: BottomPlayerDelegate? = null

    @get:LayoutRes
    protected abstract val baseLayoutId: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A value of 0 lets a subclass set its content view itself.
        if (baseLayoutId != 0) {
            setContentView(baseLayoutId)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // onPostCreate runs after the subclass onCreate has finished, so its layout can be
        // searched. Without the container, no player is built and the delegate stays null.
        findViewById<View>(R.id.playerContainer)?.run {
            val presenter by inject<BottomPlayerPresenter>()
            bottomPlayerDelegate = BottomPlayerDelegate(this@BaseActivity, this, presenter)
        }
    }

    protected fun observeNextScreen(vm: BaseViewModel) {
        // This activity is passed along with the observer, so each emitted key opens its screen
        // through the dispatcher.
        vm.observeNextScreen(this, Observer {
            launchActivityByKey(it)
        })
    }

    protected fun launchActivityByKey(activityKey: String) {
        activityDispatcher.launch(this, activityKey)
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // Called after the default back handling, which may already have begun finishing the
        // activity.
        activityDispatcher.onBackPressed(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        bottomPlayerDelegate?.onDestroy()
    }

}
