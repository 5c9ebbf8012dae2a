/*
 * Builds and shows modal dialogs: a rating dialog, a loading dialog with an animated GIF, and two
 * confirmation dialogs with two buttons, built on MaterialDialog with custom layouts. Each
 * MaterialDialog method inflates a layout, fills its tvMessage text, attaches the layout with
 * customView, turns off cancel by back press and by outside touch, shows the dialog and returns it
 * so the caller can dismiss it. The confirmation dialogs wire their cancel and confirm views to
 * the static invoke methods, which pass the dialog to caller callbacks. Since the dialog cannot be
 * cancelled, closing it is left to those callbacks.
 */
package app.editor.util;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;
import com.evrovex.puzzle.R;

import ui.rating.RateDialog;
import app.util.DimensionConverter;

public final class DialogHelper {
    public static final DialogHelper INSTANCE = new DialogHelper();

    /**
     * Click-listener bridge. It ignores the clicked view and hands the dialog to the caller's
     * callback, which decides whether to dismiss it. All four invoke methods have this same body
     * and differ only in which dialog wires them.
     */
    public static final void invokeCancelAction(Function1<? super MaterialDialog, Unit> onNegative, MaterialDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(onNegative, "$onNegative");
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        onNegative.invoke(dialog);
    }

    public static final void invokeConfirmAction(Function1<? super MaterialDialog, Unit> onPositive, MaterialDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(onPositive, "$onPositive");
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        onPositive.invoke(dialog);
    }

    public static final void invokeNegativeAction(Function1<? super MaterialDialog, Unit> onNegative, MaterialDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(onNegative, "$onNegative");
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        onNegative.invoke(dialog);
    }

    public static final void invokePositiveAction(Function1<? super MaterialDialog, Unit> onPositive, MaterialDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(onPositive, "$onPositive");
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        onPositive.invoke(dialog);
    }

    public static final void showStyledDialog(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // RateDialog is themed with MyDialogStyle. setOwnerActivity makes getOwnerActivity return
        // the launching activity from inside the dialog.
        Dialog dialog = new RateDialog(activity, R.style.MyDialogStyle);
        dialog.setOwnerActivity(activity);
        dialog.show();
    }

    public static final MaterialDialog showLoadingDialog(Context context, String message) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "message");
        // Inflated with a null parent; customView attaches the view to the dialog afterwards.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading_layout, null);
        // Glide loads the animation as a GIF with disk caching turned off, so nothing for it is
        // written to Glide's disk cache.
        ImageView imageView = (ImageView) view.findViewById(R.id.ivLoading);
        ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(context).asGif().load(R.drawable.ic_cat_loading).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
                .into(imageView);
        ((TextView) view.findViewById(R.id.tvMessage)).setText(message);
        MaterialDialog dialog = new MaterialDialog(context, MaterialDialog.getDEFAULT_BEHAVIOR());
        // Arguments in the library's order: no layout resource, the inflated view, not scrollable,
        // noVerticalPadding true, horizontalPadding false, dialogWrapContent false.
        DialogCustomViewExtKt.customView(dialog, null, view, false, true, false, false);
        DimensionConverter dimensionConverter = DimensionConverter.INSTANCE;
        // Caps the width at 200dp and rounds the corners by 5dp. Both values are converted to
        // pixels for the current screen density.
        dialog.maxWidth(null, dimensionConverter.dpToPxInt(200));
        dialog.cornerRadius((float) dimensionConverter.dpToPxInt(5), null);
        // With both flags off, the loading dialog stays up until the caller dismisses the returned
        // instance.
        dialog.cancelOnTouchOutside(false);
        dialog.cancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Shows a warning dialog with two buttons built from dialog_photo_size_not_same_layout.
     * onPositive and onNegative each receive the dialog and must dismiss it themselves, because
     * back presses and outside touches are turned off.
     */
    public static final MaterialDialog showPhotoSizeWarningDialog(Context context, String message, Function1<? super MaterialDialog, Unit> onPositive, Function1<? super MaterialDialog, Unit> onNegative) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(onPositive, "onPositive");
        Intrinsics.checkNotNullParameter(onNegative, "onNegative");
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_photo_size_not_same_layout, null);
        ((TextView) view.findViewById(R.id.tvMessage)).setText(message);
        MaterialDialog dialog = new MaterialDialog(context, MaterialDialog.getDEFAULT_BEHAVIOR());
        DialogCustomViewExtKt.customView(dialog, null, view, false, true, false, false);
        dialog.cancelOnTouchOutside(false);
        dialog.cancelable(false);
        dialog.show();
        // The dialog's own view gets color 0 (fully transparent), so only the custom layout's
        // background shows.
        dialog.getView().setBackgroundColor(0);
        // Both buttons are looked up in the inflated custom view. The casts require the layout to
        // declare them as RelativeLayout, otherwise a ClassCastException is thrown.
        View cancelButton = (RelativeLayout) view.findViewById(R.id.rlCancelButton);
        View confirmButton = (RelativeLayout) view.findViewById(R.id.rlConfirmButton);
        cancelButton.setOnClickListener(v -> invokeCancelAction(onNegative, dialog, v));
        confirmButton.setOnClickListener(v -> invokeConfirmAction(onPositive, dialog, v));
        return dialog;
    }

    /**
     * Same structure as showPhotoSizeWarningDialog but uses dialog_un_save_confirm_layout. Its
     * buttons route through invokeNegativeAction and invokePositiveAction.
     */
    public static final MaterialDialog showUnsavedConfirmDialog(Context context, String message, Function1<? super MaterialDialog, Unit> onPositive, Function1<? super MaterialDialog, Unit> onNegative) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(onPositive, "onPositive");
        Intrinsics.checkNotNullParameter(onNegative, "onNegative");
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_un_save_confirm_layout, null);
        ((TextView) view.findViewById(R.id.tvMessage)).setText(message);
        MaterialDialog dialog = new MaterialDialog(context, MaterialDialog.getDEFAULT_BEHAVIOR());
        DialogCustomViewExtKt.customView(dialog, null, view, false, true, false, false);
        dialog.cancelOnTouchOutside(false);
        dialog.cancelable(false);
        dialog.show();
        dialog.getView().setBackgroundColor(0);
        View cancelButton = (RelativeLayout) view.findViewById(R.id.rlCancelButton);
        View confirmButton = (RelativeLayout) view.findViewById(R.id.rlConfirmButton);
        cancelButton.setOnClickListener(v -> invokeNegativeAction(onNegative, dialog, v));
        confirmButton.setOnClickListener(v -> invokePositiveAction(onPositive, dialog, v));
        return dialog;
    }
}
