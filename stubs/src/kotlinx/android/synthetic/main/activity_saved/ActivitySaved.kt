// Stands in for the view accessors that the retired Kotlin Android Extensions plugin generated
// from res/layout/activity_saved.xml: one property per view id SavedActivity reads.
package kotlinx.android.synthetic.main.activity_saved

import android.app.Activity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.lannoro.android.R

val Activity.pager: ViewPager get() = findViewById(R.id.pager)
val Activity.tabs: TabLayout get() = findViewById(R.id.tabs)
