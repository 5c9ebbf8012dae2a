/*
 * Collects a creation lambda for each ViewModel class and turns them into one ViewModelProvider
 * factory.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.InitializerViewModelFactory
import androidx.lifecycle.viewmodel.ViewModelInitializer
import kotlin.reflect.KClass

class ViewModelInitializers {

    private val initializers = mutableListOf<ViewModelInitializer<out ViewModel>>()

    fun <T : ViewModel> addInitializer(
        clazz: KClass<T>,
        initializer: CreationExtras.() -> T,
    ) {
        initializers += ViewModelInitializer(clazz.java, initializer)
    }

    fun build(): ViewModelProvider.Factory {
        // Copies the list into a new array, so initializers added later do not reach a factory
        // that was already built.
        return InitializerViewModelFactory(*initializers.toTypedArray())
    }
}
