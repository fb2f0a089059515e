/*
 * Collects pairs of a class and an initializer in the order they are added, and turns them into a
 * ViewModelInitializerFactory. build copies the list into an array, so later addInitializer calls
 * do not change a factory that was already built.
 */
package viewmodel

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

class ViewModelFactoryBuilder {
    val initializers: MutableList<ViewModelInitializer> = mutableListOf()

    /**
     * The factory compares the stored class for exact equality, so register the exact class that
     * will be requested, not a supertype.
     */
    fun addInitializer(clazz: KClass<*>, initializer: (extras: CreationExtras) -> Any?) {
        initializers.add(
            ViewModelInitializer(
                viewModelClass = clazz.java,
                initializer = initializer,
            ),
        )
    }

    fun build(): ViewModelProvider.Factory {
        return ViewModelInitializerFactory(*initializers.toTypedArray())
    }
}
