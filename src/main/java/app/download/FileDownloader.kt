/*
 * Downloads a URL into a local file over OkHttp, either as a Flow of DownloadState or as one
 * suspending call that returns the file. Both build the same GET request with optional headers and
 * run it blocking on Dispatchers.IO. Both treat a non-success status or a missing body as an
 * IOException. The flow version streams the body in buffer-sized chunks and emits Started,
 * Progress and Completed in that order; any upstream exception deletes the file and becomes
 * Failed. The suspend version copies the body in one step and rethrows errors to the caller.
 */
package app.download

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request

object FileDownloader {

    fun download(
        url: String,
        file: File,
        headers: Headers? = null,
    ): Flow<DownloadState> = flow {

        val request = Request.Builder()
            .url(url)
            .get()
            .apply {
                // Request.Builder.headers replaces the builder's whole header set with the given
                // one; a null argument leaves the builder unchanged.
                headers?.let { this.headers(it) }
            }
            .build()
        // execute blocks the thread, which flowOn(Dispatchers.IO) keeps off the collector's
        // dispatcher; use closes the response when the block ends or throws.
        OkHttpClient().newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("$response")
            val body = response.body ?: throw IOException("response.body is null.")

            // contentLength is -1 when the length is unknown, which the percent check below relies
            // on.
            val totalFileSize = body.contentLength().toDouble()
            emit(DownloadState.Started(file))

            FileOutputStream(file).use { fileOutputStream ->
                val inputStream = body.byteStream()
                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                // A Long keeps the running count from overflowing on bodies larger than
                // Int.MAX_VALUE bytes.
                var downloadedFileSize = 0L
                var bytes = inputStream.read(buffer)
                // read returns -1 at end of stream, so every chunk read before that is written
                // out.
                while (bytes >= 0) {
                    fileOutputStream.write(buffer, 0, bytes)
                    downloadedFileSize += bytes
                    bytes = inputStream.read(buffer)
                    // Percent of bytes written over Content-Length, e.g. 512 of 2048 bytes gives 25;
                    // with no Content-Length (-1) there is no percent to report.
                    if (totalFileSize > 0) {
                        emit(DownloadState.Progress((downloadedFileSize / totalFileSize * 100).toInt()))
                    }
                }
            }
            emit(DownloadState.Completed(file))
        }
    }.catch {
        // Removes a partial file so a failed download leaves nothing behind; if no file was
        // created, delete just returns false.
        file.delete()
        // The original throwable is wrapped, so collectors find it as the cause of the Failed
        // error.
        emit(DownloadState.Failed(Exception(it)))
    }.flowOn(Dispatchers.IO)

    /**
     * Unlike download, this reports no progress, and errors reach the caller as exceptions rather
     * than as a Failed state.
     */
    suspend fun downloadSuspend(
        url: String,
        file: File,
        headers: Headers? = null,
    ): File = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url(url)
            .get()
            .apply {
                headers?.let { this.headers(it) }
            }
            .build()
        OkHttpClient().newCall(request).execute().use { response ->
            if (response.isSuccessful) {
                val body = response.body ?: throw IOException("response.body is null.")
                try {
                    FileOutputStream(file).use { outputStream ->
                        body.byteStream().copyTo(outputStream)
                    }
                } catch (e: IOException) {
                    // A body cut off midway leaves no part file for the callers to take as whole.
                    file.delete()
                    throw e
                }
                // The file is the value of withContext, returned only after the body is fully
                // copied and the stream closed.
                file
            } else {
                // Delete file if created
                if (file.exists()) file.delete()
                // The message is the OkHttp Response's string form, which carries the status code
                // and URL.
                throw IOException("$response")
            }
        }
    }
}
