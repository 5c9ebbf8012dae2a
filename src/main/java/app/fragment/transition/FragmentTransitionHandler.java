/*
 * Abstract hooks for fragment transitions. One prepares the activity's fragment. The other applies
 * shared elements from session items and sticker ids, with a flag for whether a back stack pop
 * caused it.
 */
package app.fragment.transition;

import androidx.fragment.app.FragmentActivity;

import model.SessionItem;

import java.util.ArrayList;

public abstract class FragmentTransitionHandler {

    public abstract void prepareFragment(FragmentActivity fragment);

    public abstract void applySharedElements(ArrayList<SessionItem> elements, ArrayList<String> stickerIds, boolean fromPopBackStack, FragmentActivity fragment);
}
