/*
 * Holds flower results together with the paging and search state used to fetch them. updateFlowers
 * replaces the whole list and posts it. page, pageSize and searchKeyword are only stored here, and
 * page and pageSize change only through direct writes to their public fields.
 */
package app.editor.viewmodel;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evrovex.puzzle.helper.net.dto.FlowerListDto;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.ArrayList;
import java.util.List;

public final class FlowerViewModel extends ViewModel {
    public final List<FlowerListDto.Flower> flowers = new ArrayList();
    public final Lazy flowersLiveData = LazyKt.lazy(FlowersLiveDataFactory.INSTANCE);
    /**
     * Pages start at 1, and 30 items per page is the default.
     */
    public int page = 1;
    public int pageSize = 30;
    public String searchKeyword = "";

    public final int getPage() {
        return this.page;
    }

    public final List<FlowerListDto.Flower> getFlowers() {
        return this.flowers;
    }

    public final MutableLiveData<List<FlowerListDto.Flower>> getFlowersLiveData() {
        return (MutableLiveData) this.flowersLiveData.getValue();
    }

    public final String getSearchKeyword() {
        return this.searchKeyword;
    }

    public final void setSearchKeyword(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.searchKeyword = str;
    }

    /**
     * Replaces rather than appends: a call with 30 flowers after one with 60 leaves exactly 30,
     * and observers receive that same list object.
     */
    public final void updateFlowers(List<FlowerListDto.Flower> flowerTextList) {
        Intrinsics.checkNotNullParameter(flowerTextList, "flowerTextList");
        this.flowers.clear();
        this.flowers.addAll(flowerTextList);
        getFlowersLiveData().setValue(this.flowers);
    }
}
