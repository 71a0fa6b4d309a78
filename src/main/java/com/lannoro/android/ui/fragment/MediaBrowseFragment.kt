/*
 * Base fragment for paged media lists. initDataBinding links the fragment's MediaBrowseFragmentVM
 * to the RootMediaBrowserVM shared through the activity, gives it the media id and first page, and
 * binds it to the inflated layout. onViewCreated lets the subclass set up the list, then attaches
 * a scroll listener that asks for the next page near the end. Subclasses that return a nonzero
 * menu id get a per-item popup menu and album navigation on item clicks.
 */
package com.lannoro.android.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lannoro.android.R
import com.lannoro.android.databinding.FragmentMediaBinding
import com.lannoro.android.mediaclient.AppMediaItem
import com.lannoro.android.mediaservice.MediaHelper
import com.lannoro.android.ui.PopupMenuWrapper
import com.lannoro.android.ui.activity.RootMediaBrowserVM
import com.lannoro.android.ui.base.BaseFragment
import com.lannoro.android.utils.Const
import com.lannoro.android.utils.IntentUtils
import org.koin.android.architecture.ext.getSharedViewModel
import org.koin.android.architecture.ext.viewModel

abstract class MediaBrowseFragment : BaseFragment() {

    protected val vm: MediaBrowseFragmentVM by viewModel()

    override fun initDataBinding(inflater: LayoutInflater,
                                 container: ViewGroup
    ): ViewDataBinding {

        //Root VM shared for all nested fragments
        vm.rootVm = getSharedViewModel<RootMediaBrowserVM>()
        // vm.rootVm must be assigned on the line before, because it is used here right away.
        vm.rootVm.addListenerRootSubscribe(vm)

        // These are set before the binding is created, so vm already holds them when the layout
        // binds.
        vm.mediaId = mediaId
        vm.firstPage = getFirstPage()

        val binding = DataBindingUtil.inflate<FragmentMediaBinding>(
                inflater,
                R.layout.fragment_media,
                container, false)

        binding.vm = vm

        return binding
    }

    protected val mediaId: String
        get() {
            // With no arguments or no entry, toString on null yields the text "null" rather than
            // throwing.
            return arguments?.get(EXTRA_MEDIA_ID).toString()
        }

    /**
     * Subclasses override this to start paging from a page other than Const.DEFAULT_FIRST_PAGE.
     */
    open protected fun getFirstPage() = Const.DEFAULT_FIRST_PAGE

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SwipeRefreshLayout>(R.id.srl)
                .setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorAccent))

        val rv = requireView().findViewById<RecyclerView>(R.id.rv)

        initRecyclerView(rv)

        requireView().findViewById<RecyclerView>(R.id.rv)
                .addOnScrollListener(scrollListener)
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Loading is triggered only by downward scrolls, and only when no page is already
            // loading.
            if (dy > 0) {
                // This cast throws unless initRecyclerView gave the list a LinearLayoutManager or
                // a subclass of it.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                if (!vm.isLoading.get()) {
                    // With 20 items, the next page is requested once the last visible position
                    // reaches 16, which is within four items of the end.
                    if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 4) {
                        vm.getNextPage()
                    }
                }
            }
        }
    }

    /**
     * Called from onViewCreated before the scroll listener is attached, so the list must be fully
     * set up here.
     */
    abstract fun initRecyclerView(rv: RecyclerView)

    override fun onDestroyView() {
        requireView().findViewById<RecyclerView>(R.id.rv)
                .removeOnScrollListener(scrollListener)
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // With the default menu id of 0, neither the popup menu nor the album click handler is
        // wired.
        if (getMenuId() != 0) {
            // Each event pairs an anchor view with its item. The chosen menu entry is passed to
            // onSelectItemPopupMenu together with that item.
            vm.onClickMoreLiveData.observe(viewLifecycleOwner, Observer { anchorAndItem ->
                PopupMenuWrapper.showPopup(requireContext(), anchorAndItem!!.first, getMenuId(), { menuItem -> onSelectItemPopupMenu(menuItem.itemId, anchorAndItem.second) })
            })
            // Only album media ids open the album screen; clicks on other items do nothing here.
            vm.itemClickHandler = { view, mediaItem ->
                if (MediaHelper.isAlbum(mediaItem.mediaId)) {
                    IntentUtils.openAlbum(requireActivity(), mediaItem, view)
                }
            }
        }
    }

    protected open fun getMenuId(): Int {
        return 0
    }

    /**
     * Always returns true, so every selection counts as handled. The listed actions only show a
     * coming-soon toast.
     */
    protected open fun onSelectItemPopupMenu(itemId: Int, model: AppMediaItem): Boolean {

        when (itemId) {

            R.id.share, R.id.addToQueue, R.id.addToPlaylist, R.id.saveAll, R.id.addToFavorites -> {

                Toast.makeText(context, R.string.coming_soon, Toast.LENGTH_SHORT).show()

            }

            R.id.playAll -> {
                MediaHelper.isAlbum(model.mediaId)
            }

            else -> {}
        }
        return true
    }

    override fun onStart() {
        super.onStart()
        vm.start()
    }

    override fun onStop() {
        // vm.stop runs before super.onStop, which mirrors onStart calling vm.start after super.
        vm.stop()
        super.onStop()
    }

    companion object {
        /**
         * Argument key that mediaId reads to get this fragment's media id.
         */
        const val EXTRA_MEDIA_ID = "mediaId"
    }
}
