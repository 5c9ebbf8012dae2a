package util

import android.graphics.Typeface

/**
 * Holds the app-wide typeface that App loads at start-up.
 */
object TypefaceHolder {
    /**
     * Stays null until something sets it, so a read before then gets null.
     */
    var typeface: Typeface? = null
}
