/*
 * Groups a template id, its size and its ordered list of widget models.
 */
package com.evrovex.puzzle.model.editor;

import com.evrovex.puzzle.model.editor.base.WidgetBaseModel;

import gson.FieldSerialization;

import java.util.List;

public final class TemplateModel {
    @FieldSerialization
    private final String id;
    private final List<WidgetBaseModel> data;
    private final Size size;

    public TemplateModel(String id, Size size, List<? extends WidgetBaseModel> data) {
        this.id = id;
        this.size = size;
        // The caller's list is stored as it is, through an unchecked cast, so later changes to
        // that list show up in getData.
        this.data = (List<WidgetBaseModel>) data;
    }

    public final List<WidgetBaseModel> getData() {
        return this.data;
    }

    public final String getId() {
        return this.id;
    }

    public final Size getSize() {
        return this.size;
    }
}
