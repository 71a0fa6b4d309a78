// Stands in for the view accessors that the retired Kotlin Android Extensions plugin generated
// from res/layout/activity_album_details.xml: one property per view id the activities read.
package kotlinx.android.synthetic.main.activity_album_details

import android.app.Activity
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lannoro.android.R

/**
 * Each of these properties calls findViewById again on every access, whereas the Kotlin Android
 * Extensions plugin kept the views it had found in a cache for each activity.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.tracksRecyclerView: RecyclerView get() = findViewById(R.id.tracksRecyclerView)
val Activity.playAllFab: FloatingActionButton get() = findViewById(R.id.playAllFab)
val Activity.progressBar: ProgressBar get() = findViewById(R.id.progressBar)
val Activity.albumImageView: ImageView get() = findViewById(R.id.albumImageView)
val Activity.albumTitle: TextView get() = findViewById(R.id.albumTitle)
val Activity.albumYear: TextView get() = findViewById(R.id.albumYear)
val Activity.artistName: TextView get() = findViewById(R.id.artistName)
val Activity.artistImageView: ImageView get() = findViewById(R.id.artistImageView)
val Activity.tracksInfo: TextView get() = findViewById(R.id.tracksInfo)
