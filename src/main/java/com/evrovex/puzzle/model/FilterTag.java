/*
 * Holds a tag's id and name for a multi-item list. getItemType returns 1, which differs from
 * Filter's 0, so tags and filters can be told apart in one adapter.
 */
package com.evrovex.puzzle.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public final class FilterTag implements MultiItemEntity {

    private String id = "";
    private String name = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public String toString() {
        return "FilterTag(" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ')';
    }

}
