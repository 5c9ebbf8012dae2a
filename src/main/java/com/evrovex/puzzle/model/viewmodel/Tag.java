/*
 * Holds an immutable id and name pair, with a flag-driven constructor that replaces chosen
 * arguments with empty strings.
 */
package com.evrovex.puzzle.model.viewmodel;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Tag {
    private final String id;
    private final String name;

    public Tag() {
        // Mask 3 sets both bits, so the two null arguments are dropped and id and name both become
        // empty strings.
        this(null, null, 3, null);
    }

    public Tag(String id, String name) {
        this.id = id;
        this.name = name;
    }

    // Bits of mask select which arguments fall back to ""
    public Tag(String id, String name, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : id, (mask & 2) != 0 ? "" : name);
    }

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }
}
