/*
 * Property delegate that sets an activity's content view through data binding on first access,
 * then caches the binding for later reads.
 */
package app.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import kotlin.reflect.KProperty

class ViewBindingDelegate(private val layoutId: Int) {
    private var binding: ViewDataBinding? = null
    @Suppress("UNCHECKED_CAST")
    operator fun <T : ViewDataBinding> getValue(thisRef: AppCompatActivity, property: KProperty<*>): T {
        // Only the first read inflates the layout and sets the content view. Setting
        // lifecycleOwner lets LiveData in the layout follow the activity.
        binding ?: DataBindingUtil.setContentView<ViewDataBinding>(thisRef, layoutId).also {
            it.lifecycleOwner = thisRef
            binding = it
        }

        return binding as T
    }
}
