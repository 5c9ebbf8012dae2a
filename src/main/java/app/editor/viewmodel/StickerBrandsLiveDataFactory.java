/*
 * A stateless, shared function that supplies a fresh, empty MutableLiveData for the lazy
 * brandsLiveData field of StickerBrandViewModel.
 */
package app.editor.viewmodel;

import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.MutableLiveData;

import com.evrovex.puzzle.helper.net.dto.StickerBrandListDto;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class StickerBrandsLiveDataFactory extends Lambda<MutableLiveData<List<? extends StickerBrandListDto.Brand>>> implements Function0<MutableLiveData<List<? extends StickerBrandListDto.Brand>>> {
    public static final StickerBrandsLiveDataFactory INSTANCE = new StickerBrandsLiveDataFactory();

    public StickerBrandsLiveDataFactory() {
        super(0);
    }

    @Override
    public final MutableLiveData<List<? extends StickerBrandListDto.Brand>> invoke() {
        // A new instance per call; lazy calls it once, so each ViewModel holds its own LiveData,
        // which starts with no value.
        return new MutableLiveData<>();
    }
}
