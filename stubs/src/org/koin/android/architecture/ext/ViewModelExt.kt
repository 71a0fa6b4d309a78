// Stand-in for Koin 0.9 (not served): view models registered with `bind ViewModel::class`, built
// through a ViewModelProvider so they live in the owner's ViewModelStore (shared ones in the
// activity's).
package org.koin.android.architecture.ext

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.standalone.StandAloneContext

object KoinViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val koinContext = StandAloneContext.koinContext
        return koinContext.resolveInstance(modelClass.kotlin, { emptyMap() }) {
            koinContext.beanRegistry.searchAll(ViewModel::class).filter { it.clazz == modelClass.kotlin }
        }
    }
}

inline fun <reified T : ViewModel> ViewModelStoreOwner.getViewModel(): T =
    ViewModelProvider(this, KoinViewModelFactory).get(T::class.java)

inline fun <reified T : ViewModel> ViewModelStoreOwner.viewModel(): Lazy<T> = lazy { getViewModel<T>() }

inline fun <reified T : ViewModel> Fragment.getSharedViewModel(): T = requireActivity().getViewModel()
