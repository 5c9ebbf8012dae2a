// Stand-in for the photo_manager Flutter plugin's IDBUtils (com.fluttercandies.photo_manager), which no registry
// serves: the MediaStore uri over all external files.
package com.fluttercandies.photo_manager.core.utils

import android.net.Uri
import android.provider.MediaStore

interface IDBUtils {
    companion object {
        val allUri: Uri
            get() = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)
    }
}
