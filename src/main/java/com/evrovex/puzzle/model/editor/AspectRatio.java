/*
 * Pairs a ratio title with selected and unselected icon resource ids, and turns the title into a
 * width-to-height number.
 */
package com.evrovex.puzzle.model.editor;

import android.content.Context;
import android.util.Size;

import com.evrovex.puzzle.R;

import app.editor.util.ViewCaptureHelper;

import app.util.ResourceUtilsKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.List;

public final class AspectRatio {

    private final String ratioTitle;
    private final int selectedIconRes;
    private final int unSelectIconRes;

    public AspectRatio(String ratioTitle, int selectedIconRes, int unSelectIconRes) {
        this.ratioTitle = ratioTitle;
        this.selectedIconRes = selectedIconRes;
        this.unSelectIconRes = unSelectIconRes;
    }

    public int getSelectedIconRes() {
        return selectedIconRes;
    }

    public int getUnSelectIconRes() {
        return unSelectIconRes;
    }

    // "w:h" titles give w / h, the original-ratio title gives -1, anything else the screen's ratio
    public float getRatio(Context context) {
        // Splitting "3:4" on ":" gives ["3", "4"], so the method returns 3 / 4 = 0.75. A title
        // with no colon or with several gives a list size other than two and falls through to the
        // next checks.
        List<String> ratios = StringsKt.split(ratioTitle, new String[]{":"}, false, 0);
        if (ratios.size() == 2) {
            // If either part is not a number, parseFloat throws NumberFormatException.
            return Float.parseFloat(ratios.get(0)) / Float.parseFloat(ratios.get(1));
        }
        if (Intrinsics.areEqual(ratioTitle, ResourceUtilsKt.getResourceString(R.string.pic_original_ratio))) {
            return -1;
        } else {
            // The screen is measured again on each call, so this result follows whatever
            // ViewCaptureHelper reports at that moment.
            Size size = ViewCaptureHelper.instance.getScreenSize(context);
            return size.getWidth() * 1f / (size.getHeight());
        }
    }
}
