package app.editor.util

import androidx.fragment.app.FragmentActivity
import app.fragment.transition.FragmentTransitionHandler
import app.image.ImageLoader
import app.picker.PictureSelectorBuilder
import com.bumptech.glide.Glide
import model.SessionItem

/**
 * Opens the photo picker (PictureSelectorBuilder, then the picker activity through
 * EasyPhotosFragment) and hands the picked photos to [launch]'s callback.
 */
object PhotoPickerLauncher {

    /**
     * The picked photos, in the order they were ticked; each item's path is the file's path.
     */
    class PickResult(val items: ArrayList<SessionItem>?)

    /**
     * Glide loads each thumbnail into the picker's image views.
     */
    private val glideEngine = ImageLoader { context, imageUrl, imageView ->
        Glide.with(context).load(imageUrl).into(imageView)
    }

    /**
     * Lets the user pick up to [maxPhoto] photos from the albums. [onPhotoPicked] runs when the
     * picker returns with its Done button, also with an empty list. [mode], [drafts] and
     * [onCancel] are the callers' settings; the picker chain reads none of them, and a picker left
     * with Back returns nothing.
     */
    fun launch(
        activity: FragmentActivity,
        mode: Int = 0,
        maxPhoto: Int,
        drafts: Boolean = false,
        onCancel: (() -> Unit)? = null,
        onPhotoPicked: (PickResult) -> Unit
    ) {
        PictureSelectorBuilder.create(activity, false)
            .setImageEngine(glideEngine)
            .setMaxCount(maxPhoto)
            .forResult(object : FragmentTransitionHandler() {
                // Nothing needs preparing before the picker opens.
                override fun prepareFragment(fragment: FragmentActivity?) {
                }

                override fun applySharedElements(
                    elements: ArrayList<SessionItem>?,
                    stickerIds: ArrayList<String>?,
                    fromPopBackStack: Boolean,
                    fragment: FragmentActivity?
                ) {
                    // Runs on every Done, so the callback must accept an empty or null list. The
                    // elements are passed on as given, still in the order they were ticked.
                    onPhotoPicked(PickResult(elements))
                }
            })
    }
}
