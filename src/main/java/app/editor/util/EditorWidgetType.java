/*
 * Lists the kinds of editor widget panels, from stickers and text style to filters and
 * transparency.
 */
package app.editor.util;

public enum EditorWidgetType {
    STICKER, TEXT_STYLE, BACKGROUND, STICKER_COLORS, COLOR_PICKER, FILTER, TRANSPARENT
}
