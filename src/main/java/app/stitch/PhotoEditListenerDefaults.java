package app.stitch;

/**
 * The default bodies of PhotoEditListener's members, for implementations that keep them.
 */
public final class PhotoEditListenerDefaults {
    private PhotoEditListenerDefaults() {
    }

    /**
     * Empty body: an implementation that forwards here ignores undo and redo state changes.
     */
    public static void onUndoRedoStateChanged(PhotoEditListener listener, boolean canUndo, boolean canRedo) {
    }
}
