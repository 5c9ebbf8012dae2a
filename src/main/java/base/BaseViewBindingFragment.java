/*
 * Abstract fragment base that gets its view from a subclass-supplied view binding and runs setup
 * hooks once the view exists. Context and activity are resolved lazily on first use and then kept,
 * and the view cache is emptied when the view is destroyed.
 */
package base;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import androidx.viewbinding.ViewBinding;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class BaseViewBindingFragment<T extends ViewBinding> extends Fragment {
    public T binding;
    /**
     * Resolved on the first getLazyContext call and then kept; requireContext throws if the
     * fragment is not attached at that first call.
     */
    public final Lazy contextLazy = LazyKt.lazy(() -> {
        Context context = requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        return context;
    });
    /**
     * Resolves the hosting activity on first access and keeps it.
     */
    public final Lazy activityLazy = LazyKt.lazy(() -> requireActivity());
    public Map<Integer, View> viewCache = new LinkedHashMap();
    public View rootView;

    public void attachPresenter() {
    }

    public void clearViewCache() {
        viewCache.clear();
    }

    public final T getBinding() {
        T t = binding;
        Intrinsics.checkNotNull(t);
        return t;
    }

    public final Context getLazyContext() {
        return (Context) contextLazy.getValue();
    }

    public final View getRootView() {
        View view = rootView;
        Intrinsics.checkNotNull(view);
        return view;
    }

    public abstract T inflateBinding(LayoutInflater layoutInflater);

    public void loadData() {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // A new binding is inflated on every onCreateView, replacing the previous one, so
        // getBinding returns the binding of the current view.
        binding = inflateBinding(layoutInflater);
        rootView = getBinding().getRoot();
        return getRootView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Hooks run as attachPresenter, setupViewPager, setupListeners, then loadData, so loading
        // comes last, after listeners are attached.
        attachPresenter();
        setupViewPager();
        setupListeners();
        loadData();
    }

    public void setupListeners() {
    }

    public void setupViewPager() {
    }
}
