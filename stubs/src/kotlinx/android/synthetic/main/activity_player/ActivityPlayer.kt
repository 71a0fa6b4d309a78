// Stands in for the view accessors that the retired Kotlin Android Extensions plugin generated
// from res/layout/activity_player.xml: one property per view id PlayerActivity reads.
package kotlinx.android.synthetic.main.activity_player

import android.app.Activity
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.lannoro.android.R

/**
 * Each property calls findViewById on every read, unlike the Kotlin Android Extensions accessors,
 * which cached each view per activity.
 */
val Activity.seekBar: SeekBar get() = findViewById(R.id.seekBar)
val Activity.playbackTimeView: TextView get() = findViewById(R.id.playbackTimeView)
val Activity.durationView: TextView get() = findViewById(R.id.durationView)
val Activity.trackNameView: TextView get() = findViewById(R.id.trackNameView)
val Activity.artistNameView: TextView get() = findViewById(R.id.artistNameView)
val Activity.backgroundImage: ImageView get() = findViewById(R.id.backgroundImage)
val Activity.albumArt: ImageView get() = findViewById(R.id.albumArt)
val Activity.buttonPlay: ImageButton get() = findViewById(R.id.buttonPlay)
val Activity.buttonPause: ImageButton get() = findViewById(R.id.buttonPause)
val Activity.buttonPrev: ImageButton get() = findViewById(R.id.buttonPrev)
val Activity.buttonNext: ImageButton get() = findViewById(R.id.buttonNext)
val Activity.buttonShuffle: ImageButton get() = findViewById(R.id.buttonShuffle)
val Activity.buttonRepeat: ImageButton get() = findViewById(R.id.buttonRepeat)
