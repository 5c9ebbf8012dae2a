/*
 * Keeps the sticker tag list and publishes it through a LiveData built by TagListLiveDataFactory.
 * updateTags replaces the contents and notifies observers with the same list object.
 */
package app.editor.viewmodel;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evrovex.puzzle.model.viewmodel.Tag;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.ArrayList;
import java.util.List;

public final class StickerTagViewModel extends ViewModel {
    public final List<Tag> tags = new ArrayList<>();
    public final Lazy tagsLiveData = LazyKt.lazy(TagListLiveDataFactory.INSTANCE);

    public final List<Tag> getTags() {
        return this.tags;
    }

    public final MutableLiveData<List<Tag>> getTagsLiveData() {
        return (MutableLiveData) this.tagsLiveData.getValue();
    }

    public final void updateTags(List<Tag> tags) {
        Intrinsics.checkNotNullParameter(tags, "tags");
        // Clearing first makes each call a full replacement: three tags after five leaves three.
        // setValue below requires the main thread.
        this.tags.clear();
        this.tags.addAll(tags);
        getTagsLiveData().setValue(this.tags);
    }
}
