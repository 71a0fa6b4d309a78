// Stands in for the view accessors that the retired Kotlin Android Extensions plugin generated
// from res/layout/item_playlist.xml: one property per view id PlaylistAdapter reads, looked up in
// the row view.
package kotlinx.android.synthetic.main.item_playlist.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.lannoro.android.R
import com.lannoro.android.view.MenuImageButton

val View.imageCardView: CardView get() = findViewById(R.id.imageCardView)
val View.imageView: ImageView get() = findViewById(R.id.imageView)
val View.title: TextView get() = findViewById(R.id.title)
val View.subTitle: TextView get() = findViewById(R.id.subTitle)
val View.tracksCount: TextView get() = findViewById(R.id.tracksCount)
val View.followersCount: TextView get() = findViewById(R.id.followersCount)
val View.buttonMore: MenuImageButton get() = findViewById(R.id.buttonMore)
