/*
 * Crops bitmaps to a width:height ratio around their center, scales the crop, and finds the newest
 * jpeg in the app's own Pictures folder. cropForMode maps a mode number to a ratio for
 * cropToRatio, which picks a crop rectangle and passes it with a scale matrix to
 * Bitmap.createBitmap. The gallery lookup runs on the IO dispatcher.
 */
package app.editor.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Environment
import com.evrovex.puzzle.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

object CameraHelper {

    /**
     * 将Bitmap裁切为(w:h)的比例图，并按targetHeight与原图高度之比缩放。
     */
    fun cropToRatio(targetHeight: Int, bitmap: Bitmap, w: Int, h: Int): Bitmap {
        // Zoom uses the full source height, so the output height is the crop height times
        // targetHeight over the source height. It equals targetHeight only when the crop keeps
        // every row.
        val zoom: Float = targetHeight.toFloat() / bitmap.height
        val matrix = Matrix()
        matrix.postScale(zoom, zoom)

        var x: Int
        var y: Int
        var newWidth: Int
        var newHeight: Int
        // Ratio terms divide before multiplying, so integer truncation applies. A 1000x2000 source
        // at 2:3 gives 500*3 = 1500, so the first branch crops 1000x1500 from y = 250, and
        // targetHeight 1000 (zoom 0.5) yields about 500x750.
        if (bitmap.height > bitmap.width / w * h && bitmap.height > bitmap.width) {
            x = 0
            y = (bitmap.height - bitmap.width / w * h) / 2
            newWidth = bitmap.width
            newHeight = bitmap.width / w * h
        } else if (bitmap.height < bitmap.width / w * h && bitmap.height >= bitmap.width) {
            x = (bitmap.width - bitmap.height / h * w) / 2
            y = 0
            newWidth = bitmap.height / h * w
            newHeight = bitmap.height
        } else if (bitmap.width > bitmap.height / w * h && bitmap.width > bitmap.height) {
            x = (bitmap.width - bitmap.height / w * h) / 2
            y = 0
            newWidth = bitmap.height / w * h
            newHeight = bitmap.height
        } else if (bitmap.width < bitmap.height / w * h && bitmap.width > bitmap.height) {
            x = 0
            y = (bitmap.height - bitmap.width / h * w) / 2
            newWidth = bitmap.width
            newHeight = bitmap.width / h * w
        } else {
            // Input already at the requested ratio, or any case none of the branches match, is
            // returned as is, neither cropped nor scaled to targetHeight.
            return bitmap
        }
        return Bitmap.createBitmap(bitmap, x, y, newWidth, newHeight, matrix, true)
    }

    /**
     * 按模式裁切：0为2:3，1为1:1，2为3:5，其余为9:16。
     */
    fun cropForMode(targetHeight: Int, sourceBitmap: Bitmap, mode: Int): Bitmap {
        return when (mode) {
            0 -> this.cropToRatio(targetHeight, sourceBitmap, 2, 3)
            1 -> this.cropToRatio(targetHeight, sourceBitmap, 1, 1)
            2 -> this.cropToRatio(targetHeight, sourceBitmap, 3, 5)
            else -> this.cropToRatio(targetHeight, sourceBitmap, 9, 16)
        }
    }

    /**
     * 返回相册中本应用目录下最近修改的jpeg图片，没有则返回null。
     */
    suspend fun getLatestPictureFromAppGallery(context: Context) = withContext(Dispatchers.IO) {
        val parentDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name))
        if (parentDir.exists()) {
            val list = parentDir.listFiles()?.filterTo(ArrayList()) {
                when (it.extension.lowercase()) {
                    "jpeg" -> true
                    else -> false
                }
            }
            // A null from listFiles, or no matching file, gives null. Only the extension jpeg, in
            // any letter case, counts.
            list?.sortedWith(ModifiedTimeComparator())?.firstOrNull()
        } else {
            null
        }
    }

    /**
     * 按修改时间从新到旧排序。
     */
    class ModifiedTimeComparator : kotlin.Comparator<File> {
        override fun compare(o1: File, o2: File): Int {
            // The swapped arguments put larger lastModified values first. Ties return 0 and keep
            // listFiles order, because sortedWith is stable.
            return o2.lastModified().compareTo(o1.lastModified())
        }
    }
}
