/*
 * Two-state flag for whether something is shown or hidden.
 */
package app.editor.util;

public enum Visibility {
    SHOWN, HIDDEN
}
