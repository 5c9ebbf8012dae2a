package presenter

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.editor.viewmodel.ColorPickerViewModel
import ui.base.BasePresenter
import ui.base.EditorView

/**
 * Palette presenter for the colour lists: the fragment's view model holds the fixed palette.
 */
class ColorPresenter(private val fragment: Fragment) : BasePresenter<EditorView>() {

    /**
     * The view model is built on first use and scoped to the fragment, so it lives through
     * configuration changes. The first read needs the fragment attached.
     */
    val viewModel by lazy { ViewModelProvider(fragment).get(ColorPickerViewModel::class.java) }

    fun loadColors() {
        viewModel.loadColors()
    }
}
