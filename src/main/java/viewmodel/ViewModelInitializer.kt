/*
 * Pairs a class with the function that creates its instance from CreationExtras.
 */
package viewmodel

import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelInitializer(
    val viewModelClass: Class<*>,
    val initializer: (extras: CreationExtras) -> Any?,
)
