// A small stand-in for EasyPhotos' picker activity (com.huantansheng.easyphotos), which no registry
// serves. Like the library's activity it shows the albums that the album scan (album.MediaAlbumLoader,
// the project's copy of the library's album model) finds for the request id in "key_uuid", keeps the
// ticked photos in the request's selection (session.VideoLimiter) up to the request's maxCount, opens
// PhotoPreviewActivity on a long press, and on Done returns the selection under the keys EasyPhotos
// uses: "keyOfEasyPhotosResult" (the photos), "keyOfEasyPhotosResultPaths" and
// "keyOfEasyPhotosResultSelectedOriginal". Back returns RESULT_CANCELED.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import album.MediaAlbumLoader;
import java.util.ArrayList;
import session.VideoLimiter;
import model.Item;
import model.SessionItem;
import session.SessionStore;

/**
 * Builds a plain album Spinner, Done button and multiple-choice ListView in code, then loads the
 * albums for the request id in the background and shows them on the UI thread. Each tap goes
 * through toggle, which updates the session selection. Done, or a preview that returns RESULT_OK,
 * packs that selection into the result intent.
 */
public class EasyPhotosActivity extends Activity {
    private static final int REQUEST_PREVIEW = 18;

    private String uuid;
    private final ArrayList<Item> albums = new ArrayList<>();
    private ArrayList<SessionItem> shown = new ArrayList<>();
    private Spinner albumSpinner;
    private ListView photoList;
    private Button done;

    public static void start(Fragment fragment, int requestCode, String uuid) {
        Intent intent = new Intent(fragment.getActivity(), EasyPhotosActivity.class);
        intent.putExtra("key_uuid", uuid);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uuid = getIntent().getStringExtra("key_uuid");
        albumSpinner = new Spinner(this);
        photoList = new ListView(this);
        photoList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        photoList.setOnItemClickListener((parent, view, position, id) -> toggle(position));
        photoList.setOnItemLongClickListener((parent, view, position, id) -> preview(position));
        done = new Button(this);
        done.setOnClickListener(v -> done());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(albumSpinner);
        root.addView(done);
        root.addView(photoList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        updateDone();
        MediaAlbumLoader.getInstance().loadAlbumAsync(this, () -> runOnUiThread(this::showAlbums), uuid);
    }

    /** The albums the scan found, the first (all photos) shown. */
    private void showAlbums() {
        albums.clear();
        albums.addAll(MediaAlbumLoader.getInstance().getAlbums());
        ArrayList<String> names = new ArrayList<>();
        for (Item album : albums) {
            names.add(album.name + " (" + album.children.size() + ")");
        }
        albumSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        albumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showAlbum(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        if (!albums.isEmpty()) {
            showAlbum(0);
        }
    }

    private void showAlbum(int index) {
        shown = albums.get(index).children;
        ArrayList<String> names = new ArrayList<>();
        for (SessionItem photo : shown) {
            names.add(photo.name);
        }
        photoList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < shown.size(); i++) {
            photoList.setItemChecked(i, shown.get(i).added);
        }
    }

    /** Ticks or unticks a photo; a tick past the request's maxCount is refused. */
    private void toggle(int position) {
        SessionItem photo = shown.get(position);
        int maxCount = SessionStore.getRule(uuid).maxCount;
        if (photo.added) {
            VideoLimiter.remove(uuid, photo);
        } else if (VideoLimiter.countAll(uuid) >= maxCount
                || VideoLimiter.tryAdd(uuid, photo) != 0) {
            Toast.makeText(this, "At most " + maxCount, Toast.LENGTH_SHORT).show();
        }
        // The tick is set from photo.added after the add or remove, so a refused add leaves the
        // row unticked.
        photoList.setItemChecked(position, photo.added);
        updateDone();
    }

    private boolean preview(int position) {
        ArrayList<String> paths = new ArrayList<>();
        for (SessionItem photo : shown) {
            paths.add(photo.path);
        }
        PhotoPreviewActivity.start(this, REQUEST_PREVIEW, uuid, position, paths);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PREVIEW && resultCode == RESULT_OK) {
            done();
        }
    }

    private void updateDone() {
        done.setText(getString(android.R.string.ok) + " (" + VideoLimiter.countAll(uuid) + "/"
                + SessionStore.getRule(uuid).maxCount + ")");
    }

    private void done() {
        VideoLimiter.applyDefaults(uuid);
        ArrayList<SessionItem> photos = new ArrayList<>(VideoLimiter.getList(uuid));
        ArrayList<String> paths = new ArrayList<>();
        for (SessionItem photo : photos) {
            paths.add(photo.path);
        }
        Intent result = new Intent();
        result.putParcelableArrayListExtra("keyOfEasyPhotosResult", photos);
        result.putStringArrayListExtra("keyOfEasyPhotosResultPaths", paths);
        result.putExtra("keyOfEasyPhotosResultSelectedOriginal", SessionStore.getRule(uuid).defaultValue);
        setResult(RESULT_OK, result);
        finish();
    }
}
