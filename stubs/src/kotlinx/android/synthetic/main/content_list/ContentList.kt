// Stands in for the view accessors that the retired Kotlin Android Extensions plugin generated
// from res/layout/content_list.xml: the view id the fragments read, looked up in the fragment's view.
package kotlinx.android.synthetic.main.content_list

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lannoro.android.R

val Fragment.recyclerView: RecyclerView get() = view!!.findViewById(R.id.recyclerView)
