/*
 * A stateless, shared function that supplies a fresh, empty MutableLiveData for the lazy
 * stickersLiveData field of StickerViewModel.
 */
package app.editor.viewmodel;

import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.MutableLiveData;

import com.evrovex.puzzle.model.Sticker;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class StickersLiveDataFactory extends Lambda<MutableLiveData<List<? extends Sticker>>> implements Function0<MutableLiveData<List<? extends Sticker>>> {
    public static final StickersLiveDataFactory INSTANCE = new StickersLiveDataFactory();

    public StickersLiveDataFactory() {
        super(0);
    }

    @Override
    public final MutableLiveData<List<? extends Sticker>> invoke() {
        // A new instance per call; lazy calls it once, so each ViewModel owns its LiveData.
        return new MutableLiveData<>();
    }
}
