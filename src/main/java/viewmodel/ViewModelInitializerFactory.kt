/*
 * Creates a ViewModel by checking every initializer whose class equals the requested class. It
 * throws IllegalArgumentException when no matching initializer produces a ViewModel.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelInitializerFactory(
    vararg val initializers: ViewModelInitializer,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        var viewModel: T? = null

        // The last matching initializer wins; a result that is not a ViewModel clears it.
        initializers.forEach {
            if (it.viewModelClass == modelClass) {
                val initializer = it.initializer(extras)
                viewModel = (initializer as? ViewModel) as T?
            }
        }
        // For example, if one initializer returns a ViewModel and a later one for the same class
        // returns null, viewModel ends up null and this line throws.
        viewModel ?: throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
        return viewModel as T
    }
}
