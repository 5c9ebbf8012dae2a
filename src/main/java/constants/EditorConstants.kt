package constants

import android.util.Size

/**
 * Values shared by the Flutter routes, RouterActivity, the editor and the saved-image screen. One value set serves
 * the KEY_FUNC_TYPE extra everywhere: a route's value is the editor mode it opens.
 */
object EditorConstants {
    /**
     * Each value is shared by a route, a RouterActivity branch, an editor mode and a Ratio entry,
     * so changing one changes all four.
     */
    const val PHOTO_EDIT = 1
    const val LAYOUT_PUZZLE = 2
    const val LONG_PHOTO_STITCH = 3
    const val MOVIE_LINES = 4
    const val TEMPLATE = 5

    /** The saved-image screen's value before it reads the extra. */
    const val RESIZE = 6

    /** Largest size a local photo is decoded at. */
    fun defaultSize() = Size(2048, 2048)

    /** The Flutter home page's routes. */
    object RouteTarget {
        val editImage = PHOTO_EDIT
        val freePuzzle = LAYOUT_PUZZLE
        val longFigure = LONG_PHOTO_STITCH
        val lines = MOVIE_LINES
        val template = TEMPLATE
    }

    /** The branches of RouterActivity. */
    object FuncTypes {
        fun sticker() = PHOTO_EDIT
        fun default() = LAYOUT_PUZZLE
        fun mode() = LONG_PHOTO_STITCH
        fun sizeChecked() = MOVIE_LINES
        fun templatePuzzle() = TEMPLATE
    }

    /** The editor's modes. */
    class FuncType {
        /**
         * This is an instance member, so it is reached through INSTANCE and not through the
         * companion.
         */
        val resize = RESIZE

        companion object {
            /**
             * This exposes INSTANCE to Java as a static field.
             */
            @JvmField
            val INSTANCE = FuncType()
            val photoEdit = PHOTO_EDIT
            val layoutPuzzle = LAYOUT_PUZZLE
            val longPhotoStitch = LONG_PHOTO_STITCH
            val movieLines = MOVIE_LINES
            val template = TEMPLATE
        }
    }

    /** The output sizes of a save, by editor mode. */
    object Ratio {
        fun template() = TEMPLATE
        fun ratio1080A() = PHOTO_EDIT
        fun ratio1080B() = LAYOUT_PUZZLE
        fun ratio1232A() = LONG_PHOTO_STITCH
        fun ratio1232B() = MOVIE_LINES
    }

    object Holder {
        /**
         * Index 0 is the first tab.
         */
        val defaultTabIndex = 0
    }

    /** The user's id, set by the Flutter page. */
    object UserInfo {
        var uuid = ""
    }

    /** What a widget's corner button does. */
    enum class ButtonAction { DELETE, EDIT }
}
