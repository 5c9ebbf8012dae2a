/*
 * Turns editor edits into operations pushed onto a HistoryManager and exposes undo and redo over
 * them. Some edits are recorded in one call. Others take two calls: a capture call stores a
 * before-snapshot in a pending field, and the matching commit call pairs it with the widget's
 * current model, pushes one operation and clears the field. The pairs are captureChildIndex with
 * commitChildOrder, captureWidgetSnapshot with commitReplacedWidget, and captureBackgroundState
 * with commitBackgroundChange. History state changes reach an optional listener as undo and redo
 * availability flags.
 */
package puzzle.editor.history

import android.util.Size
import android.view.View
import app.flower.FlowerView
import app.history.HistoryManager
import app.puzzle.undo.PuzzleEditorUndo
import app.sticker.undo.StickerReplaceAction
import app.sticker.undo.StickerStateAction
import app.sticker.undo.StickerSwapAction
import app.sticker.undo.StickerToggleAction
import app.stitch.BackgroundView
import app.stitch.PuzzleImageView
import app.stitch.StickerView
import app.stitch.TextWidgetView
import app.util.deepCopy
import app.text.undo.TextStateAction
import app.text.undo.TextSwapAction
import app.text.undo.TextToggleAction
import app.widget.InteractiveWidget
import com.evrovex.puzzle.model.editor.BackgroundWidgetModel
import com.evrovex.puzzle.model.editor.FlowerModel
import com.evrovex.puzzle.model.editor.ImageWidgetModel
import com.evrovex.puzzle.model.editor.StickerWidgetModel
import com.evrovex.puzzle.model.editor.TextWidgetModel
import com.evrovex.puzzle.model.editor.base.WidgetBaseModel
import com.evrovex.puzzle.widget.puzzle.PuzzleEditorView
import puzzle.editor.operation.ChildOrderAction
import history.EditorOperation
import puzzle.flower.FlowerPairOperation
import puzzle.flower.FlowerReverseSwapOperation
import puzzle.flower.FlowerSwapOperation
import puzzle.flower.TextFlowerSwitchOperation
import puzzle.history.WidgetHistory

class EditorHistoryController(
  private val editorView: PuzzleEditorView
) : HistoryManager.HistoryCallback<EditorOperation> {

  /**
   * The history gets this controller as its callback, so its change events come back through
   * onHistoryChanged.
   */
  private val history = HistoryManager(this)
  private var onChanged: ((Boolean, Boolean) -> Unit)? = null

  private var pendingIndex: Int? = null
  /**
   * These three are read with !! in commitBackgroundChange, so a commit that is given an image
   * view or editor view needs a capture that was given the same optional argument first.
   */
  private var pendingImageModel: ImageWidgetModel? = null
  private var pendingBackgroundModel: BackgroundWidgetModel? = null
  private var pendingSize: Size? = null
  /**
   * Only one snapshot is held, so a second capture before a commit replaces the first.
   */
  private var copiedWidget: WidgetBaseModel? = null

  override fun onHistoryChanged(undoEnable: Boolean, redoEnable: Boolean) {
    onChanged?.invoke(undoEnable, redoEnable)
  }

  fun setOnChanged(listener: ((Boolean, Boolean) -> Unit)?) {
    onChanged = listener
    // The listener is stored before the notify call, so any callback it triggers reaches the new
    // listener.
    history.notifyChanged()
  }

  override fun onOperationApplied(value: EditorOperation, isUndo: Boolean) {
  }

  fun undo() {
    // The guard makes undo with nothing to undo a no-op here instead of a call into the history.
    if (history.canUndo()) {
      history.undo()
    }
  }

  fun redo() {
    if (history.canRedo()) {
      history.redo()
    }
  }

  fun recordBeforeChange(view: InteractiveWidget) {
    // Only sticker, text and flower views are recorded; any other widget type pushes nothing.
    when (view) {
      is StickerView -> {
        history.push(StickerStateAction(editorView).apply {
          // The current model goes on the redo side and null on the undo side.
          setUndoSticker(view, null)
          setRedoSticker(view, (view.widgetData as StickerWidgetModel).deepCopy())
        })
      }
      is TextWidgetView -> {
        history.push(TextStateAction(editorView).apply {
          setUndoText(view, null)
          setRedoText(view, (view.widgetData as TextWidgetModel).deepCopy())
        })
      }
      is FlowerView -> {
        history.push(FlowerSwapOperation(editorView).apply {
          setUndoFlower(view, null)
          setRedoFlower(view, (view.widgetData as FlowerModel).deepCopy())
        })
      }
    }
  }

  fun recordAfterChange(view: InteractiveWidget) {
    when (view) {
      is StickerView -> {
        history.push(StickerToggleAction(editorView).apply {
          // This mirrors recordBeforeChange: the current model is the shown state and null the
          // hidden one.
          setShownSticker(view, (view.widgetData as StickerWidgetModel).deepCopy())
          setHiddenSticker(view, null)
        })
      }
      is TextWidgetView -> {
        history.push(TextToggleAction(editorView).apply {
          setShownText(view, (view.widgetData as TextWidgetModel).deepCopy())
          setHiddenText(view, null)
        })
      }
      is FlowerView -> {
        history.push(FlowerReverseSwapOperation(editorView).apply {
          setRedoFlower(view, (view.widgetData as FlowerModel).deepCopy())
          setUndoFlower(view, null)
        })
      }
    }
  }

  fun recordTextAndFlowerChange(
    editorView: PuzzleEditorView,
    textView: TextWidgetView,
    flowerTextView: FlowerView
  ) {
    // This uses the editorView parameter, which shadows the field of the same name.
    val operation = TextFlowerSwitchOperation(editorView, textView, flowerTextView)
    history.push(operation)
  }

  fun captureChildIndex(view: View) {
    pendingIndex = editorView.indexOfChild(view)
  }

  fun captureWidgetSnapshot(view: InteractiveWidget) {
    copiedWidget = when (view) {
      is StickerView -> (view.widgetData as StickerWidgetModel).deepCopy()
      is TextWidgetView -> (view.widgetData as TextWidgetModel).deepCopy()
      is PuzzleImageView -> (view.widgetData as ImageWidgetModel).deepCopy()
      is FlowerView -> (view.widgetData as FlowerModel).deepCopy()
      else -> return
    }
  }

  fun captureBackgroundState(
    puzzleImageView: PuzzleImageView? = null,
    backgroundView: BackgroundView,
    beforeChangeView: PuzzleEditorView? = null
  ) {
    if (puzzleImageView != null) {
      pendingImageModel = (puzzleImageView.widgetData as ImageWidgetModel).deepCopy()
    }
    pendingBackgroundModel = (backgroundView.widgetData as BackgroundWidgetModel).deepCopy()
    if (beforeChangeView != null) {
      // Uses the layout params values, not the measured size, so these may be MATCH_PARENT or
      // WRAP_CONTENT constants.
      pendingSize = Size(
        beforeChangeView.layoutParams.width,
        beforeChangeView.layoutParams.height
      )
    }
  }

  fun commitBackgroundChange(
    puzzleImageView: PuzzleImageView? = null,
    backgroundView: BackgroundView,
    afterChangeView: PuzzleEditorView? = null
  ) {
    // One operation holds the before and after state of the background, and also of the image and
    // editor size when those views are passed.
    history.push(PuzzleEditorUndo(editorView).apply {
      if (puzzleImageView != null) {
        rememberUndoImage(puzzleImageView, pendingImageModel!!)
        rememberImage(puzzleImageView, (puzzleImageView.widgetData as ImageWidgetModel).deepCopy())
      }
      rememberUndoBackground(backgroundView, pendingBackgroundModel!!)
      rememberBackground(backgroundView, (backgroundView.widgetData as BackgroundWidgetModel).deepCopy())
      if (afterChangeView != null) {
        rememberUndoEditorSize(afterChangeView, pendingSize!!)
        rememberEditorSize(afterChangeView, Size(
          afterChangeView.layoutParams.width,
          afterChangeView.layoutParams.height
        ))
      }
    })
    // The pending fields are cleared so that each commit needs a fresh capture.
    pendingImageModel = null
    pendingBackgroundModel = null
    pendingSize = null
  }

  fun commitChildOrder(view: View) {
    // With no captured index, nothing is pushed.
    val oldIndex = pendingIndex ?: run {
      pendingIndex = null
      return
    }
    // Example: an index of 1 captured earlier, then the view moved to the end of four children,
    // gives newIndex 3, and the action stores 1 and 3.
    val newIndex = editorView.indexOfChild(view)
    history.push(ChildOrderAction(editorView).apply {
      setOldIndex(view, oldIndex)
      setNewIndex(view, newIndex)
    })
    pendingIndex = null
  }

  fun commitReplacedWidget(view: InteractiveWidget) {
    when (view) {
      is StickerView -> {
        val oldSticker = copiedWidget
        // The snapshot's type must match the view's type; a snapshot of a different widget type
        // pushes nothing.
        if (oldSticker is StickerWidgetModel) {
          val newSticker = (view.widgetData as StickerWidgetModel).deepCopy()
          history.push(StickerSwapAction(editorView).apply {
            setFirstSticker(view, oldSticker)
            setSecondSticker(view, newSticker)
          })
        }
      }
      is TextWidgetView -> {
        val oldText = copiedWidget
        if (oldText is TextWidgetModel) {
          val newText = (view.widgetData as TextWidgetModel).deepCopy()
          history.push(TextSwapAction(editorView).apply {
            setFirstText(view, oldText)
            setSecondText(view, newText)
          })
        }
      }
      is PuzzleImageView -> {
        val oldImage = copiedWidget
        if (oldImage is ImageWidgetModel) {
          val newImage = (view.widgetData as ImageWidgetModel).deepCopy()
          history.push(WidgetHistory(editorView).apply {
            recordUndo(view, oldImage)
            recordRedo(view, newImage)
          })
        }
      }
      is FlowerView -> {
        val oldFlower = copiedWidget
        if (oldFlower is FlowerModel) {
          val newFlower = (view.widgetData as FlowerModel).deepCopy()
          history.push(FlowerPairOperation(editorView).apply {
            setFirstFlower(view, oldFlower)
            setSecondFlower(view, newFlower)
          })
        }
      }
    }
    // The snapshot is cleared even when nothing was pushed, so it cannot pair with a later commit.
    copiedWidget = null
  }

  fun recordStickerSwap(
    editorView: PuzzleEditorView,
    oldStickerView: StickerView,
    newStickerView: StickerView
  ) {
    // As in recordTextAndFlowerChange, the passed editorView is used, not the field.
    val operation = StickerReplaceAction(editorView, oldStickerView, newStickerView)
    history.push(operation)
  }
}
