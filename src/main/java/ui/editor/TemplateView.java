/*
 * Editor view contract for displaying one template's details.
 */
package ui.editor;

import com.evrovex.puzzle.model.editor.TemplateModel;

import ui.base.EditorView;

public interface TemplateView extends EditorView {
    void showTemplateDetail(TemplateModel template);
}
