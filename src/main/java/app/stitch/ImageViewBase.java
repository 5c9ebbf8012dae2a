package app.stitch;

import android.content.Context;

import com.evrovex.puzzle.model.editor.Layout;

/**
 * One cell of a layout puzzle: a zoomable photo that keeps the Layout it fills.
 */
public class ImageViewBase extends ZoomRotateImageView {
    /**
     * Public and mutable, so this cell's Layout may be replaced after construction; getLayoutModel
     * returns the current one.
     */
    public Layout layoutModel;

    public ImageViewBase(Context context, Layout layoutModel) {
        super(context);
        this.layoutModel = layoutModel;
    }

    public Layout getLayoutModel() {
        return layoutModel;
    }
}
