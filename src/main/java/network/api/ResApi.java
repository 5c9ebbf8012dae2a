package network.api;

import com.evrovex.puzzle.helper.net.dto.BackgroundDownloadInfoDto;
import com.evrovex.puzzle.helper.net.dto.BackgroundListDto;
import com.evrovex.puzzle.helper.net.dto.ColorChangingStickerListDto;
import com.evrovex.puzzle.helper.net.dto.FilterInfoDto;
import com.evrovex.puzzle.helper.net.dto.FilterListDto;
import com.evrovex.puzzle.helper.net.dto.FlowerListDto;
import com.evrovex.puzzle.helper.net.dto.FontDownloadInfo;
import com.evrovex.puzzle.helper.net.dto.FontListDto;
import com.evrovex.puzzle.helper.net.dto.LayoutListDto;
import com.evrovex.puzzle.helper.net.dto.ResTagListDto;
import com.evrovex.puzzle.helper.net.dto.StickerBrandListDto;
import com.evrovex.puzzle.helper.net.dto.StickerListDto;
import com.evrovex.puzzle.helper.net.dto.TemplateDataDto;
import com.evrovex.puzzle.helper.net.dto.TemplateListDto;

import re.d_2;

import sf.c0_2;

import wh.a_2;
import wh.o_2;

/**
 * Each method pairs one fixed path with one DTO type; the path and the type have to be changed
 * together.
 */
public interface ResApi {
    /**
     * Returns FlowerListDto although the path sits under the font group.
     */
    @o_2("api/res/font/signature/list")
    Object getFlowerList(@a_2 c0_2 request, d_2<? super FlowerListDto> continuation);

    /**
     * The path differs from getMyTemplates and getMyFonts only in its group segment; keep the DTO
     * types matched to their paths.
     */
    @o_2("api/res/brand/my")
    Object getMyBrands(@a_2 c0_2 request, d_2<? super StickerBrandListDto> continuation);

    @o_2("api/res/bg/list")
    Object getBackgroundList(@a_2 c0_2 request, d_2<? super BackgroundListDto> continuation);

    @o_2("api/res/filter/download")
    Object getFilterInfo(@a_2 c0_2 request, d_2<? super FilterInfoDto> continuation);

    @o_2("api/res/font/download")
    Object getFontDownloadInfo(@a_2 c0_2 request, d_2<? super FontDownloadInfo> continuation);

    @o_2("api/res/template/my")
    Object getMyTemplates(@a_2 c0_2 request, d_2<? super TemplateListDto> continuation);

    @o_2("api/res/template/download")
    Object getTemplateData(@a_2 c0_2 request, d_2<? super TemplateDataDto> continuation);

    @o_2("api/res/filter/list")
    Object getFilterList(@a_2 c0_2 request, d_2<? super FilterListDto> continuation);

    @o_2("api/res/market/tag")
    Object getMarketTags(@a_2 c0_2 request, d_2<? super ResTagListDto> continuation);

    @o_2("api/res/font/my")
    Object getMyFonts(@a_2 c0_2 request, d_2<? super FontListDto> continuation);

    /**
     * This path is separate from api/res/paster/list used by getColorChangingStickerList, and the
     * two return different DTO types, so they are not interchangeable.
     */
    @o_2("api/res/brand/paster-list")
    Object getPasterList(@a_2 c0_2 request, d_2<? super StickerListDto> continuation);

    @o_2("api/res/bg/download")
    Object getBackgroundDownloadInfo(@a_2 c0_2 request, d_2<? super BackgroundDownloadInfoDto> continuation);

    @o_2("api/res/layout/list")
    Object getLayoutList(@a_2 c0_2 request, d_2<? super LayoutListDto> continuation);

    /**
     * The result is ColorChangingStickerListDto, not the StickerListDto that getPasterList
     * returns.
     */
    @o_2("api/res/paster/list")
    Object getColorChangingStickerList(@a_2 c0_2 request, d_2<? super ColorChangingStickerListDto> continuation);
}
