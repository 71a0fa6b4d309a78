/*
 * Binds a collapsed player bar view to its presenter. On construction it registers itself as the
 * presenter's view, starts observation, and opens the full player screen when the bar is tapped.
 * It then renders the title, subtitle, icon, visibility and play/pause button as the presenter
 * pushes them. The owner must call onDestroy so the presenter stops observing.
 */
package com.lannoro.android.ui.player

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lannoro.android.R
import com.lannoro.android.utils.gone
import com.lannoro.android.utils.loadImage
import com.lannoro.android.utils.visible

class BottomPlayerDelegate(val activity: Activity, val view: View, val presenter: BottomPlayerPresenter) : BottomPlayerView {

    /**
     * The view is attached before onCreate, so any state the observers deliver right away already
     * has a view to render into.
     */
    init {
        presenter.attachView(this)
        presenter.onCreate()
        view.setOnClickListener {
            val intent = Intent(activity, PlayerActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun setTitle(title: String?) {
        view.findViewById<TextView>(R.id.trackTitle).text = title
    }

    override fun setSubTitle(subTitle: String?) {
        view.findViewById<TextView>(R.id.artistName).text = subTitle
    }

    override fun setIcon(iconUrl: String?) {
        view.findViewById<ImageView>(R.id.artistImage).loadImage(iconUrl)
    }

    override fun show() {
        view.visible()
    }

    override fun hide() {
        view.gone()
    }

    /**
     * The FAB shows a pause icon and its listener is replaced so a tap pauses; setPaused mirrors
     * this with the play icon and play().
     */
    override fun setPlaying() {
        view.findViewById<FloatingActionButton>(R.id.playerFab)
            .setImageDrawable(ContextCompat.getDrawable(view.context, R.drawable.ic_pause_white_24dp))
        view.findViewById<FloatingActionButton>(R.id.playerFab).setOnClickListener { presenter.pause() }
    }

    override fun setPaused() {
        view.findViewById<FloatingActionButton>(R.id.playerFab)
            .setImageDrawable(ContextCompat.getDrawable(view.context, R.drawable.ic_play_white_24dp))
        view.findViewById<FloatingActionButton>(R.id.playerFab).setOnClickListener { presenter.play() }
    }

    override fun showFeedbackMessage(stringResourceId: Int) {
        TODO("not implemented")
    }

    fun onDestroy() {
        presenter.onDestroy()
    }

}
