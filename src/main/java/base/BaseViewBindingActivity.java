/*
 * Abstract activity base built on a view binding: the subclass inflates the binding, its root
 * becomes the content view, and then setup hooks run in a fixed order. It shares the status-bar
 * styling and id-keyed view cache of the layout-id activity base. binding and rootView stay null
 * until onCreate assigns them, so getBinding and getRootView throw if called earlier.
 */
package base;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.gyf.immersionbar.ImmersionBar;
import com.evrovex.puzzle.R;

import androidx.appcompat.app.AppCompatActivity;
import app.res.ViewIds;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseViewBindingActivity<T extends ViewBinding> extends AppCompatActivity {
    public T binding;
    public View rootView;
    public Map<Integer, View> viewCache = new LinkedHashMap();

    public void afterInit() {
    }

    /**
     * Hits come from viewCache; misses fall back to findViewById, and only non-null results are
     * stored.
     */
    public View findCachedView(int i) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(i));
        if (view == null) {
            View found = findViewById(i);
            if (found != null) {
                map.put(Integer.valueOf(i), found);
                return found;
            }
            return null;
        }
        return view;
    }

    public final T getBinding() {
        T t = binding;
        // Throws NullPointerException if called before onCreate has assigned the binding.
        Intrinsics.checkNotNull(t);
        return t;
    }

    public final View getRootView() {
        View view = rootView;
        Intrinsics.checkNotNull(view);
        return view;
    }

    public abstract T inflateBinding(LayoutInflater layoutInflater);

    public void initData() {
    }

    public void initListeners() {
    }

    public void initViews() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LayoutInflater layoutInflater = getLayoutInflater();
        Intrinsics.checkNotNullExpressionValue(layoutInflater, "layoutInflater");
        T inflateBinding = inflateBinding(layoutInflater);
        binding = inflateBinding;
        rootView = getBinding().getRoot();
        // setContentView must come before setupStatusBar so the title bar can be found among the
        // binding's views.
        setContentView(getRootView());
        setupStatusBar();
        // Hooks run as initViews, initData, afterInit, then initListeners, so code in the first
        // three cannot rely on listeners already being attached.
        initViews();
        initData();
        afterInit();
        initListeners();
    }

    /**
     * Declared final here, so subclasses cannot change the bar styling, unlike the overridable
     * method of the layout-id base.
     */
    public final void setupStatusBar() {
        ImmersionBar bar = ImmersionBar.with(this, false);
        Intrinsics.checkNotNullExpressionValue(bar, "this");
        bar.titleBar(findCachedView(ViewIds.titleBar));
        bar.statusBarDarkFont(true);
        bar.navigationBarColor(R.color.navigationBar);
        bar.init();
    }
}
