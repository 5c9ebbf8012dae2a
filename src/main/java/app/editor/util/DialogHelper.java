package app.editor.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovex.puzzle.R;

import app.dialog.StyledDialog;
import app.util.DimensionConverter;

public final class DialogHelper {
    public static final DialogHelper INSTANCE = new DialogHelper();

    public static final void invokeCancelAction(ze.l_2<? super r1.c_2, oe.u_2> onNegative, r1.c_2 dialog, View view) {
        af.l_2.f(onNegative, "$onNegative");
        af.l_2.f(dialog, "$dialog");
        onNegative.invoke(dialog);
    }

    public static final void invokeConfirmAction(ze.l_2<? super r1.c_2, oe.u_2> onPositive, r1.c_2 dialog, View view) {
        af.l_2.f(onPositive, "$onPositive");
        af.l_2.f(dialog, "$dialog");
        onPositive.invoke(dialog);
    }

    public static final void invokeNegativeAction(ze.l_2<? super r1.c_2, oe.u_2> onNegative, r1.c_2 dialog, View view) {
        af.l_2.f(onNegative, "$onNegative");
        af.l_2.f(dialog, "$dialog");
        onNegative.invoke(dialog);
    }

    public static final void invokePositiveAction(ze.l_2<? super r1.c_2, oe.u_2> onPositive, r1.c_2 dialog, View view) {
        af.l_2.f(onPositive, "$onPositive");
        af.l_2.f(dialog, "$dialog");
        onPositive.invoke(dialog);
    }

    public final void showStyledDialog(Activity activity) {
        af.l_2.f(activity, "activity");
        Dialog dialog = new StyledDialog(activity, R.style.MyDialogStyle);
        dialog.setOwnerActivity(activity);
        dialog.show();
    }

    /**
     * Shows a non-cancelable loading dialog 200 dp wide with 5 dp corners. The caller must dismiss
     * the returned dialog.
     */
    public final r1.c_2 showLoadingDialog(Context context, String message) {
        af.l_2.f(context, "context");
        af.l_2.f(message, "message");
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading_layout, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.ivLoading);
        ((com.bumptech.glide.k_2) com.bumptech.glide.b_2.u(context).o().B0(R.drawable.ic_cat_loading).j(i2.j_2.b))
                .x0(imageView);
        ((TextView) view.findViewById(R.id.tvMessage)).setText(message);
        r1.c_2 dialog = new r1.c_2(context, null, 2, null);
        v1.a_2.b(dialog, null, view, false, true, false, false, 53, null);
        DimensionConverter dimensionConverter = DimensionConverter.INSTANCE;
        r1.c_2.k(dialog, null, dimensionConverter.dpToPxInt(200), 1, null);
        r1.c_2.d(dialog, (float) dimensionConverter.dpToPxInt(5), null, 2, null);
        dialog.a(false);
        dialog.b(false);
        dialog.show();
        return dialog;
    }

    /**
     * Shows a non-cancelable dialog. Buttons are wired after show() and do not dismiss it
     * themselves; the callbacks receive the dialog and must do so.
     */
    public final r1.c_2 showPhotoSizeWarningDialog(Context context, String message, ze.l_2<? super r1.c_2, oe.u_2> onPositive, ze.l_2<? super r1.c_2, oe.u_2> onNegative) {
        af.l_2.f(context, "context");
        af.l_2.f(message, "message");
        af.l_2.f(onPositive, "onPositive");
        af.l_2.f(onNegative, "onNegative");
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_photo_size_not_same_layout, null);
        ((TextView) view.findViewById(R.id.tvMessage)).setText(message);
        r1.c_2 dialog = new r1.c_2(context, null, 2, null);
        v1.a_2.b(dialog, null, view, false, true, false, false, 53, null);
        dialog.a(false);
        dialog.b(false);
        dialog.show();
        // Clears the dialog's default background so the custom layout's own shape shows.
        dialog.g().setBackgroundColor(0);
        View cancelButton = (RelativeLayout) view.findViewById(R.id.rlCancelButton);
        View confirmButton = (RelativeLayout) view.findViewById(R.id.rlConfirmButton);
        cancelButton.setOnClickListener(v -> invokeCancelAction(onNegative, dialog, v));
        confirmButton.setOnClickListener(v -> invokeConfirmAction(onPositive, dialog, v));
        return dialog;
    }

    /**
     * Same button wiring as the photo size dialog, using the unsaved-changes layout.
     */
    public final r1.c_2 showUnsavedConfirmDialog(Context context, String message, ze.l_2<? super r1.c_2, oe.u_2> onPositive, ze.l_2<? super r1.c_2, oe.u_2> onNegative) {
        af.l_2.f(context, "context");
        af.l_2.f(message, "message");
        af.l_2.f(onPositive, "onPositive");
        af.l_2.f(onNegative, "onNegative");
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_un_save_confirm_layout, null);
        ((TextView) view.findViewById(R.id.tvMessage)).setText(message);
        r1.c_2 dialog = new r1.c_2(context, null, 2, null);
        v1.a_2.b(dialog, null, view, false, true, false, false, 53, null);
        dialog.a(false);
        dialog.b(false);
        dialog.show();
        dialog.g().setBackgroundColor(0);
        View cancelButton = (RelativeLayout) view.findViewById(R.id.rlCancelButton);
        View confirmButton = (RelativeLayout) view.findViewById(R.id.rlConfirmButton);
        cancelButton.setOnClickListener(v -> invokeNegativeAction(onNegative, dialog, v));
        confirmButton.setOnClickListener(v -> invokePositiveAction(onPositive, dialog, v));
        return dialog;
    }
}
