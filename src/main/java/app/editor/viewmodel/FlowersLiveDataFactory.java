/*
 * A stateless, shared function that supplies a fresh, empty MutableLiveData for the lazy
 * flowersLiveData field of FlowerViewModel.
 */
package app.editor.viewmodel;

import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.MutableLiveData;

import com.evrovex.puzzle.helper.net.dto.FlowerListDto;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class FlowersLiveDataFactory extends Lambda<MutableLiveData<List<? extends FlowerListDto.Flower>>> implements Function0<MutableLiveData<List<? extends FlowerListDto.Flower>>> {
    public static final FlowersLiveDataFactory INSTANCE = new FlowersLiveDataFactory();

    public FlowersLiveDataFactory() {
        super(0);
    }

    @Override
    public final MutableLiveData<List<? extends FlowerListDto.Flower>> invoke() {
        // A new instance per call; lazy calls it once, so each ViewModel gets its own LiveData,
        // which starts with no value.
        return new MutableLiveData<>();
    }
}
