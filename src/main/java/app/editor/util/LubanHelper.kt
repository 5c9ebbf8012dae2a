package app.editor.util

import android.content.Context
import util.async.y0_2
import java.io.File
import kotlinx.coroutines.withContext
import xh.f_2

/**
 * Image compression utility; compressed files go to the "luban" cache directory.
 */
object LubanHelper {
    suspend fun compressSingle(
        context: Context,
        file: File,
    ): File {
        // The caller suspends until compression finishes.
        return withContext(y0_2.b()) {
            f_2.h(context)
                .i(100)
                .k(getCacheDirPath(context))
                .j(file)
                .h()
                .get(0)
        }
    }

    private fun getCacheDirPath(context: Context): String {
        val file = File(context.cacheDir, "luban")
        // Only one directory level is created, and a failed mkdir is not checked.
        if (!file.exists()) {
            file.mkdir()
        }
        return file.path
    }
}
