/*
 * Loads a local path through Glide into a Bitmap sized by the given Size, blocking on get() on the
 * IO dispatcher so that callers only suspend.
 */
package app.editor.util

import android.content.Context
import android.graphics.Bitmap
import android.util.Size
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ImageLoader {

    /**
     * 加载本地Bitmap。
     */
    suspend fun loadBitmapFromLocal(context: Context, path: String, size: Size) = withContext(Dispatchers.IO) { Glide.with(context).asBitmap().load(path).submit(size.width, size.height).get() as Bitmap }
}
