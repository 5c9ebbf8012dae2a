/*
 * Abstract activity base that sets the layout id a subclass supplies as its content, styles the
 * system bars with ImmersionBar, and then calls empty hooks that subclasses override to set up
 * their own state. Views looked up by id are memoised in viewCache, so repeated lookups skip
 * findViewById.
 */
package base;

import android.os.Bundle;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.evrovex.puzzle.R;

import androidx.appcompat.app.AppCompatActivity;
import app.res.ViewIds;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Maps view ids to found views; only non-null results are stored, so an id that is missing
     * from the layout is searched again on every call.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    /**
     * Returns the cached view for id i, otherwise looks it up and caches it; returns null when the
     * layout has no view with that id.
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

    public abstract int getLayoutId();

    public void initPresenterAndViewModel() {
    }

    public void initViews() {
    }

    public void onLateInit() {
    }

    public void initListeners() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The content view must be set before setupStatusBar runs, because that method looks up
        // the title bar among the inflated views.
        setContentView(getLayoutId());
        setupStatusBar();
        // Subclass hooks run in a fixed order: initPresenterAndViewModel, initViews, initListeners,
        // then onLateInit.
        initPresenterAndViewModel();
        initViews();
        initListeners();
        onLateInit();
    }

    public void setupStatusBar() {
        ImmersionBar bar = ImmersionBar.with(this, false);
        Intrinsics.checkNotNullExpressionValue(bar, "this");
        bar.titleBar(findCachedView(ViewIds.titleBar));
        bar.statusBarDarkFont(true);
        bar.navigationBarColor(R.color.navigationBar);
        // The settings made above take effect only once init() is called on the bar.
        bar.init();
    }
}
