/*
 * Extends EditorView without adding any methods of its own.
 */
package contract;

import ui.base.EditorView;

public interface LayoutView extends EditorView {
}
