/*
 * Declares Retrofit endpoints under api/res/ for listing and downloading editor resources such as
 * fonts, filters, backgrounds, stickers, layouts and templates. Each method is a Kotlin suspend
 * function seen from Java. It POSTs a caller-built RequestBody to its path, resolved against the
 * Retrofit base URL, and delivers the parsed DTO through the Continuation. The Object return is
 * either that result or the coroutine-suspended marker. No request shape is fixed here, so callers
 * must encode the body the server expects.
 */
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

import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ResApi {
    /**
     * Posts to the font signature list path and parses the reply as FlowerListDto.
     */
    @POST("api/res/font/signature/list")
    Object getFlowerList(@Body RequestBody request, Continuation<? super FlowerListDto> continuation);

    @POST("api/res/brand/my")
    Object getMyBrands(@Body RequestBody request, Continuation<? super StickerBrandListDto> continuation);

    @POST("api/res/bg/list")
    Object getBackgroundList(@Body RequestBody request, Continuation<? super BackgroundListDto> continuation);

    @POST("api/res/filter/download")
    Object getFilterInfo(@Body RequestBody request, Continuation<? super FilterInfoDto> continuation);

    @POST("api/res/font/download")
    Object getFontDownloadInfo(@Body RequestBody request, Continuation<? super FontDownloadInfo> continuation);

    @POST("api/res/template/my")
    Object getMyTemplates(@Body RequestBody request, Continuation<? super TemplateListDto> continuation);

    @POST("api/res/template/download")
    Object getTemplateData(@Body RequestBody request, Continuation<? super TemplateDataDto> continuation);

    @POST("api/res/filter/list")
    Object getFilterList(@Body RequestBody request, Continuation<? super FilterListDto> continuation);

    @POST("api/res/market/tag")
    Object getMarketTags(@Body RequestBody request, Continuation<? super ResTagListDto> continuation);

    @POST("api/res/font/my")
    Object getMyFonts(@Body RequestBody request, Continuation<? super FontListDto> continuation);

    /**
     * Brand stickers come from the brand paster-list path, while color-changing stickers further
     * down use the separate paster/list path.
     */
    @POST("api/res/brand/paster-list")
    Object getPasterList(@Body RequestBody request, Continuation<? super StickerListDto> continuation);

    @POST("api/res/bg/download")
    Object getBackgroundDownloadInfo(@Body RequestBody request, Continuation<? super BackgroundDownloadInfoDto> continuation);

    @POST("api/res/layout/list")
    Object getLayoutList(@Body RequestBody request, Continuation<? super LayoutListDto> continuation);

    @POST("api/res/paster/list")
    Object getColorChangingStickerList(@Body RequestBody request, Continuation<? super ColorChangingStickerListDto> continuation);
}
