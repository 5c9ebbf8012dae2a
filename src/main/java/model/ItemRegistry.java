/*
 * Keeps albums in two views at once: items in insertion order, and byName for lookup. addIfAbsent
 * writes both and clear empties both, so the two stay in step while only these methods change
 * them.
 */
package model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The albums in the order they were first added, each found again by its name.
 */
public class ItemRegistry {
    public ArrayList<Item> items = new ArrayList<>();
    public HashMap<String, Item> byName = new HashMap<>();

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void addIfAbsent(String name, String folder, String value) {
        // A name already present keeps its first folder and value; a repeat add is ignored.
        if (byName.get(name) == null) {
            Item item = new Item(name, folder, value);
            items.add(item);
            byName.put(name, item);
        }
    }

    public Item find(String name) {
        return byName.get(name);
    }

    public void setItemValue(String name, String value) {
        // The name must have been added first; otherwise get returns null and this throws
        // NullPointerException.
        byName.get(name).value = value;
    }

    public void clear() {
        items.clear();
        byName.clear();
    }
}
