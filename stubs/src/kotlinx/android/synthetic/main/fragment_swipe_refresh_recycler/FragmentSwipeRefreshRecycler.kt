// Stands in for the view accessors that the retired Kotlin Android Extensions plugin generated
// from res/layout/fragment_swipe_refresh_recycler.xml: one property per view id the fragments read,
// looked up in the fragment's view.
package kotlinx.android.synthetic.main.fragment_swipe_refresh_recycler

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lannoro.android.R

val Fragment.swipeRefreshLayout: SwipeRefreshLayout get() = view!!.findViewById(R.id.swipeRefreshLayout)
val Fragment.recyclerView: RecyclerView get() = view!!.findViewById(R.id.recyclerView)
