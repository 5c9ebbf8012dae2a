package model;

import java.util.ArrayList;

/**
 * One album: its name, its folder ("" for the all-photos album), its cover path in value, and its
 * photos.
 */
public class Item {
    public String name;
    public String folder;
    public String value;
    /**
     * The list is never null. It starts empty, and addChild appends without checking for
     * duplicates.
     */
    public ArrayList<SessionItem> children = new ArrayList<>();

    public Item(String name, String folder, String value) {
        this.name = name;
        this.folder = folder;
        this.value = value;
    }

    public void addChild(SessionItem child) {
        children.add(child);
    }
}
