package com.google.android.material.bottomsheet;

import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.lang.ref.WeakReference;

/**
 * BottomSheetBehavior that follows the page a ViewPager2 in the sheet shows: the stock behavior
 * takes the pager's own horizontal list as the sheet's scrolling child and keeps the first one it
 * found. It lives in the library's package to reach the behavior's package-private members.
 */
public class BottomSheetBehaviorFix<V extends View> extends BottomSheetBehavior<V> {

    @Override
    View findScrollingChild(View view) {
        if (view instanceof ViewPager2) {
            ViewPager2 pager = (ViewPager2) view;
            // The cast relies on the pager's first child being its internal RecyclerView.
            RecyclerView pages = (RecyclerView) pager.getChildAt(0);
            RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(pager.getCurrentItem());
            // A page that is not laid out yet has no holder, so the sheet gets no scrolling child.
            return holder == null ? null : super.findScrollingChild(holder.itemView);
        }
        return super.findScrollingChild(view);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // The scrolling child is looked up again on each touch, as the page may have changed.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // This is set before the super call, so that call uses the current page's list and not
            // an earlier one.
            nestedScrollingChildRef = new WeakReference<>(findScrollingChild(child));
        }
        return super.onInterceptTouchEvent(parent, child, event);
    }
}
