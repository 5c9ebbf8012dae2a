package app.history

import history.EditorOperation

/**
 * The undo and redo stacks of the editor. A new operation clears the redo stack; each change tells
 * the callback whether undo and redo are possible.
 */
class HistoryManager<T : EditorOperation>(
  private val callback: HistoryCallback<T>
) {

  interface HistoryCallback<T> {
    fun onHistoryChanged(undoEnable: Boolean, redoEnable: Boolean)

    fun onOperationApplied(value: T, isUndo: Boolean)
  }

  private val undoStack = ArrayDeque<T>()
  private val redoStack = ArrayDeque<T>()

  fun push(operation: T) {
    undoStack.addLast(operation)
    redoStack.clear()
    notifyChanged()
  }

  fun canUndo(): Boolean = undoStack.isNotEmpty()

  fun canRedo(): Boolean = redoStack.isNotEmpty()

  fun undo() {
    // removeLast throws NoSuchElementException on an empty stack, so call this only when canUndo
    // is true.
    val operation = undoStack.removeLast()
    operation.undo()
    redoStack.addLast(operation)
    // Called after the operation has moved stacks, so canUndo and canRedo already reflect it here.
    callback.onOperationApplied(operation, true)
    notifyChanged()
  }

  fun redo() {
    // Likewise, this needs canRedo to be true.
    val operation = redoStack.removeLast()
    operation.redo()
    undoStack.addLast(operation)
    callback.onOperationApplied(operation, false)
    notifyChanged()
  }

  fun notifyChanged() {
    callback.onHistoryChanged(canUndo(), canRedo())
  }
}
