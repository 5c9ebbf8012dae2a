package app.fragment.transition;

import androidx.fragment.app.j_2;

import model.SessionItem;

import java.util.ArrayList;

public abstract class FragmentTransitionHandler {

    /**
     * Subclasses prepare the given fragment before shared elements are applied.
     */
    public abstract void prepareFragment(j_2 fragment);

    public abstract void applySharedElements(ArrayList<SessionItem> elements, ArrayList<String> stickerIds, boolean fromPopBackStack, j_2 fragment);
}
