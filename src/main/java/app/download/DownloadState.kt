/*
 * Holds the four states a download reports: started, progress in percent, completed or failed.
 */
package app.download

import java.io.File

sealed class DownloadState {
    class Started(val file: File) : DownloadState()

    class Failed(val error: Exception) : DownloadState()

    class Progress(val percent: Int) : DownloadState()

    class Completed(val file: File) : DownloadState()
}
