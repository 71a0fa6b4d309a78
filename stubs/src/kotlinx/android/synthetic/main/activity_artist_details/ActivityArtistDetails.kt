// Stands in for the view accessors that the retired Kotlin Android Extensions plugin generated
// from res/layout/activity_artist_details.xml: one property per view id the activities read.
package kotlinx.android.synthetic.main.activity_artist_details

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.lannoro.android.R

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.pager: ViewPager get() = findViewById(R.id.pager)
val Activity.tabBar: TabLayout get() = findViewById(R.id.tabBar)
val Activity.artistName: TextView get() = findViewById(R.id.artistName)
val Activity.artistImageView: ImageView get() = findViewById(R.id.artistImageView)
