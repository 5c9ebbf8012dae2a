/*
 * Compresses one image with Luban off the caller's thread, on the IO dispatcher, and returns the
 * resulting file.
 */
package app.editor.util

import android.content.Context
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import top.zibin.luban.Luban

/**
 * Image compression utility; compressed files go to the "luban" cache directory.
 */
object LubanHelper {
    suspend fun compressSingle(
        context: Context,
        file: File,
    ): File {
        return withContext(Dispatchers.IO) {
            // get() runs compression synchronously and returns one file per loaded input, so
            // get(0) is the result for the single file.
            Luban.with(context)
                .ignoreBy(100)
                .setTargetDir(getCacheDirPath(context))
                .load(file)
                .get()
                .get(0)
        }
    }

    private fun getCacheDirPath(context: Context): String {
        val file = File(context.cacheDir, "luban")
        if (!file.exists()) {
            file.mkdir()
        }
        return file.path
    }
}
