/*
 * Full-screen pager that previews a list of photo paths and is started for a result. start passes
 * the request code, a session uuid, the starting index and the paths, and readIntentExtras turns
 * the uuid into the SessionRule whose image engine loads each page. Request code 17, or none,
 * selects a bare immersive view with both bars hidden; any other code shows the back and confirm
 * bars. Confirming returns RESULT_OK once the session's VideoLimiter list holds at least
 * SessionStore's minimum count; otherwise a toast shows that minimum.
 */
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import palette.ColorChecker;
import res.Colors;
import res.Ids;
import res.Layouts;
import res.Strings;
import session.VideoLimiter;
import session.SessionRule;
import session.SessionStore;
import systemui.SystemUiController;
import zoom.ZoomImageView;

public class PhotoPreviewActivity extends AppCompatActivity {
    public View decorView;
    public RelativeLayout topBar;
    public ImageView backButton;
    public TextView pageIndicator;
    public RelativeLayout bottomBar;
    public TextView confirmButton;
    public ViewPager viewPager;

    public int currentIndex = 0;
    public List<String> photos = new ArrayList<>();
    public PreviewPagerAdapter adapter;

    public String uuid;
    public SessionRule photoGroup;

    /**
     * True when the caller passed request code 17 or no code at all. It selects immersive mode
     * over the bar layout.
     */
    public boolean isDefaultRequest = false;

    public static void start(Activity activity, int requestCode, String uuid, int index, ArrayList<String> photos) {
        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        intent.putExtra("key_request_code", requestCode);
        intent.putExtra("key_uuid", uuid);
        intent.putExtra("key_curr_index", index);
        intent.putStringArrayListExtra("key_photos", photos);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.previewActivity);

        // Order matters: extras are read before initViews, which needs photos, currentIndex and
        // isDefaultRequest, and the views must exist before bindListeners attaches to them.
        adjustStatusBarTheme();
        readIntentExtras();
        initViews();
        bindListeners();
    }

    public final void adjustStatusBarTheme() {
        // Dark status-bar icons need API 23 or later, so older devices skip this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int statusBarColor = getWindow().getStatusBarColor();
            // A status bar color of 0 is treated as unset and is replaced with the fallback color
            // before its brightness is judged.
            if (statusBarColor == 0) statusBarColor = ContextCompat.getColor(this, Colors.statusBarFallback);
            if (ColorChecker.isLightColor(statusBarColor)) {
                SystemUiController.getInstance().setStatusBarDarkIcons(this, true);
            }
        }
    }

    public final void readIntentExtras() {
        uuid = getIntent().getStringExtra("key_uuid");
        // The uuid is the key into SessionStore, and the returned rule supplies the image engine
        // the pager uses.
        photoGroup = SessionStore.getRule(uuid);
        currentIndex = getIntent().getIntExtra("key_curr_index", currentIndex);
        // The key_photos extra must be present, because initViews calls size() on this list.
        photos = getIntent().getStringArrayListExtra("key_photos");
        isDefaultRequest = getIntent().getIntExtra("key_request_code", 17) == 17;
    }

    public final void initViews() {
        decorView = getWindow().getDecorView();
        topBar = findViewById(Ids.topBar);
        backButton = findViewById(Ids.backButton);
        pageIndicator = findViewById(Ids.pageIndicator);
        viewPager = findViewById(Ids.viewPager);
        bottomBar = findViewById(Ids.bottomBar);
        confirmButton = findViewById(Ids.confirmButton);
        // Shown 1-based; for example, index 0 of 5 photos reads "1/5".
        setPageIndicator(currentIndex, photos.size());

        if (isDefaultRequest) {
            scheduleImmersiveMode();
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else {
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }

        // When the index is at or past the end of the list, no adapter is set and the pager stays
        // empty.
        if (currentIndex < photos.size()) {
            adapter = new PreviewPagerAdapter(this, photos, photoGroup);
            viewPager.setAdapter(adapter);
            // Passing false jumps straight to the start page without a scroll animation.
            viewPager.setCurrentItem(currentIndex, false);
        }
    }

    public final void scheduleImmersiveMode() {
        // Posted on the decor view with a 300 ms delay, so the system UI is hidden after the
        // window has been shown.
        decorView.postDelayed(this::applyImmersiveMode, 300);
    }

    private void applyImmersiveMode() {
        SystemUiController.getInstance().hideSystemUi(this, getWindow().getDecorView());
    }

    public final void bindListeners() {
        backButton.setOnClickListener(this::onBackClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}
            @Override
            public void onPageScrollStateChanged(int i) {}
            @Override
            public void onPageSelected(int i) {
                // Keeps the indicator in step with swipes. The total comes from photos, the same
                // list the adapter was built from.
                setPageIndicator(i, photos.size());
            }
        });
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onConfirmClick(View view) {
        // For example, a minimum of 3 with 2 entries in the VideoLimiter list shows the toast and
        // keeps the screen open; 3 or more entries return RESULT_OK.
        if(VideoLimiter.getList(uuid).size() < SessionStore.getMinCount(uuid)) {
            Toast.makeText(this,getString(Strings.selectMinCountHint,SessionStore.getMinCount(uuid)),Toast.LENGTH_SHORT).show();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    public final void setPageIndicator(int index, int count) {
        pageIndicator.setText((index + 1) + "/" + count);
    }

    /**
     * Builds one ZoomImageView per photo up front and reuses it whenever that page is
     * instantiated, so the page count equals the photo count.
     */
    public class PreviewPagerAdapter extends PagerAdapter {
        public List<String> photos;
        public SessionRule photoGroup;
        public List<ZoomImageView> views = new ArrayList<>();

        public PreviewPagerAdapter(Context context, List<String> photos, SessionRule photoGroup) {
            this.photos = photos;
            this.photoGroup = photoGroup;
            for (String item : photos) {
                views.add(new ZoomImageView(context));
            }
        }

        @Override
        public int getCount() { return views.size(); }

        /**
         * An identity check works because instantiateItem returns the view itself as the page key.
         */
        @Override
        public boolean isViewFromObject(View view, Object o) { return view == o; }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ZoomImageView view = views.get(position);
            // The image is loaded again on every instantiation, through the SessionRule's image
            // engine.
            photoGroup.imageEngine.loadInto(container.getContext(), photos.get(position), view);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the container but keeps it in views, so a later
            // instantiateItem can add the same instance back.
            container.removeView(views.get(position));
        }
    }
}
