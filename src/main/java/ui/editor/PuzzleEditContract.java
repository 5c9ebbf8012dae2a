/*
 * Editor view callbacks for showing a template, a message, and the saved image's file path.
 */
package ui.editor;

import com.evrovex.puzzle.model.editor.TemplateModel;

import ui.base.EditorView;

public interface PuzzleEditContract extends EditorView {

    void showTemplate(TemplateModel model);

    void showMessage(String message);

    void onImageSaved(String imagePath);
}
