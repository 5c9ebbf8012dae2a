package app.editor.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.evrovex.puzzle.widget.ui.BottomSheetLayout
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BottomSheetManager(
    private val activity: FragmentActivity,
    private val bottomSheetMaker: (EditorWidgetType) -> BottomSheetLayout?,
) {
    /**
     * Holds at most one entry per type; entries are added only after a new sheet has been
     * expanded.
     */
    private val sheets = ArrayList<BottomSheetInfo>()

    /** Callbacks waiting for a sheet that has been made but not yet registered, by type. */
    private val pending = HashMap<EditorWidgetType, ArrayList<(Fragment) -> Unit>>()

    fun hide(type: EditorWidgetType) {
        val info = sheets.firstOrNull { it.type == type } ?: return
        if (info.state == Visibility.SHOWN) {
            // State changes inside post, so until it runs the sheet still reads SHOWN.
            info.bottomSheet.post {
                info.bottomSheet.collapse()
                info.state = Visibility.HIDDEN
            }
        }
    }

    fun hideAll() {
        sheets.forEach {
            if (it.state == Visibility.SHOWN) {
                it.bottomSheet.post {
                    it.bottomSheet.collapse()
                    it.state = Visibility.HIDDEN
                }
            }
        }
    }

    fun show(
        type: EditorWidgetType,
        callBack: ((Fragment) -> Unit)? = null,
    ) {
        val bottomSheetInfo = sheets.firstOrNull { it.type == type }
        if (bottomSheetInfo != null) {
            if (bottomSheetInfo.state == Visibility.HIDDEN) {
                // Other sheets are hidden before this one expands, so only one sheet ends up
                // shown.
                hideAll()
                callBack?.let {
                    // Throws if the sheet has no fragment.
                    it(bottomSheetInfo.bottomSheet._fragment!!)
                }
                bottomSheetInfo.bottomSheet.post {
                    bottomSheetInfo.bottomSheet.expand()
                    bottomSheetInfo.state = Visibility.SHOWN
                }
            } else {
                callBack?.let {
                    it(bottomSheetInfo.bottomSheet._fragment!!)
                }
            }
        } else {
            // The sheet is made now but registered only after the delay; a show for the same type
            // before then waits for that sheet instead of making another.
            pending[type]?.let { waiting ->
                callBack?.let { waiting.add(it) }
                return
            }
            val callBacks = ArrayList<(Fragment) -> Unit>()
            callBack?.let { callBacks.add(it) }
            pending[type] = callBacks
            val newSheet = bottomSheetMaker(type)
            activity.lifecycleScope.launch {
                // Runs in the activity's lifecycle scope; if that is cancelled during the delay,
                // the sheet is never registered.
                delay(100)
                pending.remove(type)

                // Hide other sheets
                hideAll()

                callBacks.forEach {
                    // Throws if bottomSheetMaker returned null.
                    it(newSheet!!._fragment!!)
                }

                // Expand this sheet
                newSheet!!.expand()

                sheets.add(BottomSheetInfo(type, Visibility.SHOWN, newSheet))
            }
        }
    }
}
