package app.editor.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.evrovex.puzzle.R;
import com.evrovex.puzzle.helper.net.dto.StickerBrandListDto;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerBrandViewModelTest {
    @Test
    public void observersGetTheBrandsWithTheLeadingEntry() {
        StickerBrandViewModel viewModel = new StickerBrandViewModel();
        List<StickerBrandListDto.Brand> tabList = new ArrayList<>();
        StickerBrandListDto.Brand brand = new StickerBrandListDto.Brand();
        brand.setBrandId("b1");
        tabList.add(brand);

        viewModel.updateBrands(tabList);

        List<StickerBrandListDto.Brand> published = viewModel.getBrandsLiveData().getValue();
        // The pager and the tab strip hold viewModel.getBrands(), so what observers get must be
        // that list: the leading entry, then the server's brands.
        assertSame(viewModel.getBrands(), published);
        assertEquals(2, published.size());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.creative_text_sticker),
                published.get(0).getBrandName());
        assertEquals("b1", published.get(1).getBrandId());
    }
}
