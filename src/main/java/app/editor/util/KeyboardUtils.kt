/*
 * Shows and hides the soft keyboard via the InputMethodManager, looked up from the context on each
 * call; hideKeyboard uses the decor view's window token, so the whole activity window is targeted.
 */
package app.editor.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyboardUtils {

    /**
     * 隐藏软键盘
     */
    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        val view = activity.window.decorView
        hideSoftInput(activity, view)
    }

    @JvmStatic
    fun hideSoftInput(context: Context, target: View) {
        val imm = getInputMethodManager(context)
        imm.hideSoftInputFromWindow(target.windowToken, 0)
    }

    @JvmStatic
    fun showSoftInput(context: Context, target: EditText) {
        val imm = getInputMethodManager(context)
        // SHOW_IMPLICIT marks the request as not made directly by the user.
        imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT)
    }

    fun getInputMethodManager(context: Context): InputMethodManager {
        return context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }
}
