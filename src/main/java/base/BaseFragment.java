/*
 * Abstract fragment base that inflates its layout once, stores the hosting activity as its
 * context, and then runs a chain of empty hooks once the view exists. Subclasses override
 * getLayoutId and whichever hooks they need, and the view cache is emptied when the view is
 * destroyed.
 */
package base;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseFragment extends Fragment {
    /**
     * Inflated once and reused: onCreateView inflates only while this is null, so when the
     * fragment's view is recreated it returns the same view object.
     */
    public View rootView;
    public Context ctx;
    public Map<Integer, View> viewCache = new LinkedHashMap();

    public void afterInit() {
    }

    public void attachPresenter() {
    }

    public void bindPresenter() {
    }

    public void initPresenter() {
    }

    public void readArguments() {
    }

    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * Returns the context stored by onCreateView; before that call ctx is null and the Kotlin
     * helper throws UninitializedPropertyAccessException, so the trailing return is never reached.
     */
    public final Context getAppContext() {
        Context context = ctx;
        if (context != null) {
            return context;
        }
        Intrinsics.throwUninitializedPropertyAccessException("ctx");
        return null;
    }

    public abstract int getLayoutId();

    public final View getRootView() {
        return rootView;
    }

    public void initData() {
    }

    public void initViews() {
    }

    public void setupListeners() {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        if (rootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = layoutInflater.inflate(getLayoutId(), viewGroup, false);
        }
        FragmentActivity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        // ctx is reassigned on every onCreateView to the hosting activity; requireActivity throws
        // if the fragment is not attached.
        setContext(activity);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the view hierarchy being destroyed, so they are dropped here.
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Hooks run after the view exists, in this order: the presenter hooks, readArguments,
        // initViews, setupListeners, initData, afterInit.
        attachPresenter();
        bindPresenter();
        initPresenter();
        readArguments();
        initViews();
        setupListeners();
        initData();
        afterInit();
    }

    public final void setContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "<set-?>");
        ctx = context;
    }
}
