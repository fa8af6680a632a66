/*
 * Fragment helpers that fetch a ViewModel through a SavedStateViewModelFactory, scoped either to
 * the host activity or to the fragment itself.
 */
package app.state.viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

fun <T : ViewModel> Fragment.createFragmentActivityViewModel(clazz: Class<T>): T {
    // The activity is the store owner, so fragments of one activity share the instance, while the
    // fragment supplies the saved-state registry.
    return ViewModelProvider(
            requireActivity(),
            SavedStateViewModelFactory(
                    requireActivity().application,
                    this
            )
    ).get(clazz)
}

fun <T : ViewModel> Fragment.createFragmentViewModel(clazz: Class<T>): T {
    // Scoped to this fragment's store; repeat calls get the existing instance.
    return ViewModelProvider(
            this,
            SavedStateViewModelFactory(
                    requireActivity().application,
                    this
            )
    ).get(clazz)
}

/**
 * The host activity's view model of type T, the same instance its other fragments get.
 */
inline fun <reified T : ViewModel> Fragment.createActivityViewModel(): T = createFragmentActivityViewModel(T::class.java)
