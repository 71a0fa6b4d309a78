package com.lannoro.android

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.lannoro.android.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The start command (not part of the test run; README: `mvn -B -o test -Dtest=StartApp`): starts the app under
 * Robolectric, its host here, against the stand-in server, lets it go where it goes on its own, and prints what
 * each screen shows. On the login screen it presses Skip, as a user would, and shows the browse screen.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        AppHost.start()
        AppHost.serveMediaBrowsers()
        println("Stand-in server: ${AppHost.server.baseUrl}")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        show(splash)
        AppHost.waitUntil { splash.isFinishing }
        var screen = AppHost.startNext(splash)
        show(screen)
        val skip = views(screen.window.decorView).filterIsInstance<Button>().firstOrNull { it.text == screen.getString(R.string.login_skip) }
        if (skip != null) {
            skip.performClick()
            AppHost.waitUntil { screen.isFinishing }
            screen = AppHost.startNext(screen)
            val shown = screen
            AppHost.waitUntil { lists(shown).any { it.childCount > 0 } }
            show(screen)
        }
    }

    private fun show(activity: Activity) {
        println("== ${activity.javaClass.simpleName}")
        activity.findViewById<Toolbar?>(R.id.toolbar)?.let { println("toolbar: ${it.title}") }
        activity.findViewById<TabLayout?>(R.id.tabs)?.let { tabs ->
            println("tabs: " + (0 until tabs.tabCount).joinToString(" | ") { tabs.getTabAt(it)!!.text.toString() })
        }
        val lists = lists(activity)
        if (lists.isEmpty()) {
            views(activity.window.decorView).filterIsInstance<TextView>().filter { it.isShown && it.text.isNotBlank() }
                .forEach { println("text: ${it.text}") }
        }
        lists.forEach { list ->
            println("list ${activity.resources.getResourceEntryName(list.id)}:")
            (0 until list.childCount).forEach { row ->
                println("  " + views(list.getChildAt(row)).filterIsInstance<TextView>()
                    .filter { it.isShown && it.text.isNotBlank() }.joinToString(" · ") { it.text })
            }
        }
    }

    private fun lists(activity: Activity) =
        views(activity.window.decorView).filterIsInstance<RecyclerView>().filter { it.isShown && it.id != View.NO_ID }

    private fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()
}
