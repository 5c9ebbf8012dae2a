/*
 * Accumulates fonts and publishes the growing list. addFonts appends without clearing, so repeated
 * calls with the same fonts store duplicates.
 */
package app.editor.viewmodel;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evrovex.puzzle.model.Font;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.ArrayList;
import java.util.List;

public final class FontViewModel extends ViewModel {
    public final List<Font> fonts = new ArrayList();
    public final Lazy fontsLiveData = LazyKt.lazy(FontsLiveDataFactory.INSTANCE);

    public final void addFonts(List<Font> fontList) {
        Intrinsics.checkNotNullParameter(fontList, "fontList");
        // Example: adding 10 fonts and then 5 more leaves 15, and the LiveData receives the list
        // holding all 15. setValue requires the main thread.
        this.fonts.addAll(fontList);
        getFontsLiveData().setValue(this.fonts);
    }

    public final List<Font> getFonts() {
        return this.fonts;
    }

    public final MutableLiveData<List<Font>> getFontsLiveData() {
        return (MutableLiveData) this.fontsLiveData.getValue();
    }
}
