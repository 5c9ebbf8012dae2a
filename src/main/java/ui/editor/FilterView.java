/*
 * Editor view contract for views that apply a chosen Filter.
 */
package ui.editor;

import com.evrovex.puzzle.model.Filter;

import ui.base.EditorView;

public interface FilterView extends EditorView {
    void applyFilter(Filter filter);
}
