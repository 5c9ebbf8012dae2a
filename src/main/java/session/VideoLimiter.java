/*
 * Static helpers over item lists and rules that SessionStore keeps per typeId. Each method acts on
 * the list SessionStore.getList returns for that id. tryAdd enforces separate caps for items whose
 * types include "video" and for all other items.
 */
package session;

import model.SessionItem;

import java.util.List;

public class VideoLimiter {
    /**
     * Returns 0 after marking the item added and appending it, -2 when a video would pass
     * maxVideoCount, and -1 when a non-video item would pass maxImageCount. With maxVideoCount 2
     * and two videos listed, a third video returns -2 and leaves the list unchanged.
     */
    public static int tryAdd(String typeId, SessionItem item) {

        SessionRule rule = SessionStore.getRule(typeId);
        List<SessionItem> list = SessionStore.getList(typeId);

        if (rule.maxVideoCount != -1 || rule.maxImageCount != -1) {

            int videoCount = countVideos(typeId);
            // Every item without "video" in its types counts against the image limit, whatever its
            // other types.
            int otherCount = list.size() - videoCount;

            // A limit of -1 means no limit, so that limit is not checked.
            if (item.types.contains("video") && rule.maxVideoCount != -1 && videoCount >= rule.maxVideoCount) {
                return -2;
            }

            if (!item.types.contains("video") && rule.maxImageCount != -1 && otherCount >= rule.maxImageCount) {
                return -1;
            }
        }

        item.added = true;

        list.add(item);

        return 0;
    }

    public static void clearAll(String typeId) {

        SessionStore.getList(typeId).clear();
    }

    public static int countAll(String typeId) {

        return SessionStore.getList(typeId).size();
    }

    public static int countVideos(String typeId) {

        int count = 0;

        List<SessionItem> list = SessionStore.getList(typeId);

        for (SessionItem item : list) {
            if (item.types.contains("video")) {
                count++;
            }
        }

        return count;
    }

    public static boolean isEmpty(String typeId) {

        return SessionStore.getList(typeId).isEmpty();
    }

    public static List<SessionItem> getList(String typeId) {

        return SessionStore.getList(typeId);
    }

    public static void applyDefaults(String typeId) {

        List<SessionItem> list = SessionStore.getList(typeId);
        SessionRule rule = SessionStore.getRule(typeId);

        // Only a rule that is both enabled and forced overwrites each listed item's value with its
        // default.
        if (!rule.enabled || !rule.forced) return;

        for (SessionItem item : list) {
            item.value = rule.defaultValue;
        }
    }

    public static void remove(String typeId, SessionItem item) {

        List<SessionItem> list = SessionStore.getList(typeId);

        // The flag is cleared even when the item is not in the list.
        item.added = false;

        list.remove(item);
    }
}
