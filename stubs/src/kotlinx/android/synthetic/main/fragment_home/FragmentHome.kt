// Stands in for the view accessors that the retired Kotlin Android Extensions plugin generated
// from res/layout/fragment_home.xml: one property per view id HomeFragment reads, looked up in the
// fragment's view.
package kotlinx.android.synthetic.main.fragment_home

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lannoro.android.R

val Fragment.swipeRefreshLayout: SwipeRefreshLayout get() = view!!.findViewById(R.id.swipeRefreshLayout)
val Fragment.content: NestedScrollView get() = view!!.findViewById(R.id.content)
val Fragment.albumsRecyclerView: RecyclerView get() = view!!.findViewById(R.id.albumsRecyclerView)
val Fragment.genresRecyclerView: RecyclerView get() = view!!.findViewById(R.id.genresRecyclerView)
