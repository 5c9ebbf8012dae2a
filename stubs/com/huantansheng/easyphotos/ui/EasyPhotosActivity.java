// A small stand-in for EasyPhotos' picker activity (com.huantansheng.easyphotos), which no registry
// serves: lists the device's photos (MediaStore), newest first; the user ticks some and taps Done, and
// the activity returns their paths under the keys EasyPhotos uses.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;

public class EasyPhotosActivity extends Activity {
    private final ArrayList<String> paths = new ArrayList<>();

    public static void start(Fragment fragment, int requestCode, String uuid) {
        Intent intent = new Intent(fragment.getActivity(), EasyPhotosActivity.class);
        intent.putExtra("key_uuid", uuid);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        ArrayList<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> finishWith(list.getCheckedItemPositions()));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    private void finishWith(SparseBooleanArray checked) {
        ArrayList<String> selected = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            if (checked.get(i)) {
                selected.add(paths.get(i));
            }
        }
        Intent result = new Intent();
        result.putStringArrayListExtra("keyOfEasyPhotosResultPaths", selected);
        result.putExtra("keyOfEasyPhotosResultSelectedOriginal", false);
        setResult(selected.isEmpty() ? RESULT_CANCELED : RESULT_OK, result);
        finish();
    }
}
