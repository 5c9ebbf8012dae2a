/*
 * Scans the device's image media store on a worker thread and groups the results into albums kept
 * in one shared ItemRegistry: an "all photos" album plus one album per parent directory.
 * loadAlbumAsync clears the registry, then calls loadAlbum, which calls scanMediaStore, and the
 * optional callback runs when the scan finishes. scanMediaStore first checks the named
 * SessionRule, then walks the rows newest first. It drops rows that fail the rule's filters and
 * marks rows whose path matches a preselected item. getAlbums hands out the registry's own list,
 * so readers see it fill while a scan is running.
 */
package album;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import model.Item;
import model.ItemRegistry;
import model.SessionItem;

import res.Strings;

import session.VideoLimiter;

import session.SessionRule;
import session.SessionStore;

import util.AlbumIdGenerator;

public class MediaAlbumLoader {

	/**
	 * Shared by the scanning thread and every caller of getAlbums; it is cleared only in
	 * loadAlbumAsync, so a direct scanMediaStore call adds to whatever is already there.
	 */
	public ItemRegistry mItemRegistry = new ItemRegistry();

	/**
	 * The JVM creates INSTANCE once, when InstanceHolder is first touched, so the first
	 * getInstance call builds the loader.
	 */
	public static MediaAlbumLoader getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * 获取相册目录
	 * @return 返回所有的相册目录的集合
	 */
	public ArrayList<Item> getAlbums() {
		// Returns the registry's field itself rather than a copy, so later scans change what
		// callers hold.
		return mItemRegistry.items;
	}

	/**
	 * 扫描媒体库中的图片，并按所在目录整理成相册数据
	 */
	public final void scanMediaStore(Context context, String albumRule) {
		// The rule is looked up by name, and a scan aborts before any query when preselection
		// exceeds the limit; for example, 5 preselected items with maxCount 3 throws.
		SessionRule setting = SessionStore.getRule(albumRule);
		if (setting.selectedItems.size() > setting.maxCount) {
			throw new RuntimeException("AlbumBuilder: 默认勾选的图片张数不能大于设置的选择数！" + "|默认勾选张数：" + setting.selectedItems.size() + "|设置的选择数：" + setting.maxCount);
		}
		Cursor cursor = null;
		// The external Files table mixes all media types, which is why the selection must filter
		// on MEDIA_TYPE.
		Uri uri = MediaStore.Files.getContentUri("external");
		// Keeps only image rows whose SIZE is above zero, so zero-length entries never become
		// items.
		String mSelection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
				+ " AND "
				+ MediaStore.MediaColumns.SIZE + ">0";
		String[] selectionArgs;
		selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)};
		String[] columns = new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
				MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_MODIFIED,
				MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.SIZE};
		// Newest first: the first image that passes the filters becomes the value of the "all
		// photos" album below.
		String sortOrder = MediaStore.MediaColumns.DATE_MODIFIED + " DESC";
		cursor = context.getContentResolver().query(uri, columns
				, mSelection, selectionArgs, sortOrder);

		Log.i("wk", "mediaStoreVersion: " + MediaStore.getVersion(context));
		// With a null cursor nothing is added, and the registry stays as the caller left it, which
		// is empty after loadAlbumAsync.
		if (cursor == null) {
			Log.d("AlbumModel", "call: Empty photos");
			return;
		}
		// 获取到的图片集合，全部图片放在这个相册目录集合中
		if (cursor.moveToFirst()) {
			// 全部图片
			String allPhotosName = context.getString(Strings.allPhotosTitle);
			// 图片绝对路径
			int pathIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
			// 图片名称
			int displayNameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);

			int dateIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED);
			// 图片类型
			int mimeTypeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
			// 图片大小
			int sizeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);

			// Entered only when moveToFirst succeeded, so an empty result adds no albums at all.
			do {
				String path = cursor.getString(pathIndex);
				String name = cursor.getString(displayNameIndex);
				long date = cursor.getLong(dateIndex);
				String mime = cursor.getString(mimeTypeIndex);
				long size = cursor.getLong(sizeIndex);
				// Skips rows with no path or MIME type, types outside a non-empty filter list, and
				// GIFs when gifEnabled is off. In this do-while, continue still advances the cursor.
				if(TextUtils.isEmpty(path) || TextUtils.isEmpty(mime) ||
						(!setting.mimeTypes.isEmpty() && !setting.containsType(mime)) ||    // 滤过类型
						(!setting.gifEnabled && (path.endsWith("gif") || mime.endsWith("gif")))    // 滤过gif
				) {
					continue;
				}

				SessionItem photo = new SessionItem(name, path, date, 0, 0, size, mime);
				// 检测相册中的图片是否在已勾选的集合中，若在，则修改相册中图片的勾选状态
				if(!setting.selectedItems.isEmpty()) {
					// Preselected items are matched by exact path string; a match takes the rule's
					// preselectedState and is passed to VideoLimiter.tryAdd under the same rule
					// name.
					for (SessionItem mUpPhoto : setting.selectedItems) {
						if (path.equals(mUpPhoto.path)) {
							photo.selectedState = setting.preselectedState;
							VideoLimiter.tryAdd(albumRule, photo);
						}
					}
				}
				// 关联到该张照片到“全部”相册目录中
				// 先获取并设定“全部”相册目录的第一张图片
				if(mItemRegistry.isEmpty()) {
					// The registry is empty only before the first kept row, so the "all photos"
					// album is created once per cleared scan, with empty values.
					mItemRegistry.addIfAbsent(allPhotosName, "", "");
				}
				// Fills the cover only while it is empty, so later, older rows never replace the
				// newest path.
				if(TextUtils.isEmpty(mItemRegistry.find(allPhotosName).value)) {
					mItemRegistry.setItemValue(allPhotosName, path);
				}
				// 关联目录
				mItemRegistry.find(allPhotosName).addChild(photo);

				// 关联到该张照片到相应目录中
				String photoDir = new File(path).getParentFile().getAbsolutePath();
				// Every image in the same folder maps to the same key. For example,
				// /sdcard/DCIM/Camera/a.jpg and b.jpg both join the album for /sdcard/DCIM/Camera.
				String key = AlbumIdGenerator.generate(photoDir);
				// The directory path and this row's path are passed when the key is first seen;
				// rows found later for the same key are only added as children.
				mItemRegistry.addIfAbsent(key, photoDir, path);
				mItemRegistry.find(key).addChild(photo);
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/**
	 * Each call starts a new thread; callback may be null, in which case nothing is notified.
	 */
	public void loadAlbumAsync(Context context, final AlbumCallback callback, String rule) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Clears the registry on the worker thread before rescanning. onFinished also
					// runs on this thread, and it is called even when the scan throws.
					mItemRegistry.clear();
					// Times only the clear-free part: the rule check, the query and the row walk.
					long start = System.currentTimeMillis();
					loadAlbum(MediaAlbumLoader.this, context, rule);
					Log.i("wk", "initAlbum方法耗时：" + (System.currentTimeMillis() - start));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (callback != null) {
					callback.onFinished();
				}
			}
		}).start();
	}

	/**
	 * Static entry point used by the worker thread; it delegates straight to the given loader's
	 * scanMediaStore.
	 */
	public static void loadAlbum(MediaAlbumLoader loader, Context context, String albumRule) {
		loader.scanMediaStore(context, albumRule);
	}

	public static final class InstanceHolder {
		public static final MediaAlbumLoader INSTANCE = new MediaAlbumLoader();
	}

	/**
	 * Has a single method, run on the worker thread after the scan, not on the main thread.
	 */
	public interface AlbumCallback {

		void onFinished();
	}
}
