/*
 * A stateless, shared function that supplies a fresh, empty MutableLiveData for the lazy
 * tagsLiveData field of StickerTagViewModel.
 */
package app.editor.viewmodel;

import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.MutableLiveData;

import com.evrovex.puzzle.model.viewmodel.Tag;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class TagListLiveDataFactory extends Lambda<MutableLiveData<List<? extends Tag>>> implements Function0<MutableLiveData<List<? extends Tag>>> {
    public static final TagListLiveDataFactory INSTANCE = new TagListLiveDataFactory();

    public TagListLiveDataFactory() {
        super(0);
    }

    @Override
    public final MutableLiveData<List<? extends Tag>> invoke() {
        // A new instance per call; lazy calls it once, so each ViewModel owns its LiveData.
        return new MutableLiveData<>();
    }
}
