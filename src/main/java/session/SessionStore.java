/*
 * Static maps, each keyed by the picker request id, hold that request's rule, selected items,
 * request code and fragment. Putting under an existing id replaces the earlier value. Nothing in
 * this class removes entries, so they stay for the life of the process.
 */
package session;

import java.util.HashMap;
import java.util.List;

import model.SessionItem;

import photo.picker.EasyPhotosFragment;

/**
 * Per picker request id: its settings, its selected items, its request code and its fragment.
 */
public class SessionStore {
    private static final HashMap<String, SessionRule> rules = new HashMap<>();
    private static final HashMap<String, List<SessionItem>> selections = new HashMap<>();
    private static final HashMap<String, Integer> requestCodes = new HashMap<>();
    private static final HashMap<String, EasyPhotosFragment> fragments = new HashMap<>();

    public static void putRule(String id, SessionRule rule) {
        rules.put(id, rule);
    }

    public static SessionRule getRule(String id) {
        return rules.get(id);
    }

    public static void putSelection(String id, List<SessionItem> selection) {
        selections.put(id, selection);
    }

    public static List<SessionItem> getList(String id) {
        // Returns null when no selection was put for the id.
        return selections.get(id);
    }

    public static void putRequestCode(String id, int requestCode) {
        requestCodes.put(id, requestCode);
    }

    public static int getMinCount(String id) {
        // A rule must have been put for the id first; otherwise getRule returns null and this
        // throws NullPointerException.
        return getRule(id).minCount;
    }

    public static void put(String id, EasyPhotosFragment fragment) {
        fragments.put(id, fragment);
    }

    public static EasyPhotosFragment get(String id) {
        return fragments.get(id);
    }
}
