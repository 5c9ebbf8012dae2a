/*
 * Sends media URIs to the system trash-confirmation dialog and relays the user's answer to a
 * pending ResultHandler. requestTrash stores the handler, builds the trash request and launches it
 * through the current activity. When the activity result arrives, onActivityResult matches the
 * request code and handleResult replies with the call's "ids" argument on success or an empty list
 * otherwise. deleteByIds deletes rows directly, with no dialog.
 */
package app.trash

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.fluttercandies.photo_manager.core.utils.IDBUtils
import com.fluttercandies.photo_manager.util.ResultHandler
import io.flutter.plugin.common.PluginRegistry

class TrashRequestHandler(
    private val context: Context,
    private var activity: Activity?
) : PluginRegistry.ActivityResultListener {
    private var pendingResult: ResultHandler? = null
    private var requestCode = 40069

    override fun onActivityResult(code: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode == code) {
            handleResult(resultCode)
        }
        return true
    }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    fun deleteByIds(ids: List<String>) {
        // Builds one "?" per id so the ids are bound as selection arguments; for example, three
        // ids give "?,?,?".
        val placeHolder = ids.joinToString(",") { "?" }
        getResolver().delete(
            IDBUtils.allUri,
            MediaStore.MediaColumns._ID + " in (" + placeHolder + ")",
            ids.toTypedArray()
        )
    }

    fun requestTrash(uris: List<Uri?>, resultHandler: ResultHandler) {
        pendingResult = resultHandler
        val resolver = getResolver()
        val request = MediaStore.createTrashRequest(resolver, uris.filterNotNull(), true)
        activity?.startIntentSenderForResult(request.intentSender, requestCode, null, 0, 0, 0)
    }

    fun getResolver(): ContentResolver {
        return context.contentResolver
    }

    fun handleResult(resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) {
            // On success, a call without an "ids" argument returns here without sending any reply.
            val ids = pendingResult?.call?.argument<List<String>>("ids") ?: return
            pendingResult?.reply(ids)
        } else {
            pendingResult?.reply(listOf<String>())
        }
    }
}
