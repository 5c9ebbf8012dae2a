package com.evrovex.puzzle.model;

import f3.a_2;

/**
 * Always reports item type 1, which sets tags apart from Filter items, which report 0.
 */
public final class FilterTag implements a_2 {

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
