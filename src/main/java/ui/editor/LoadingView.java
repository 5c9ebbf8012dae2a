/*
 * Editor view contract for a view that can dismiss its progress indicator.
 */
package ui.editor;

import ui.base.EditorView;

public interface LoadingView extends EditorView {
    void dismissProgress();
}
