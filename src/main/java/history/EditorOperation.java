package history;

/**
 * One recorded edit of the editor canvas, which the history can take back and do again.
 */
public interface EditorOperation {
    /**
     * undo and redo must stay inverse, so that repeating the pair leaves the canvas unchanged.
     */
    void undo();

    void redo();
}
