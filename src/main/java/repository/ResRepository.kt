/*
 * Wraps a remote resource API for an editor. Each public call builds a request body, sends it
 * through the lazily created API handle, and returns the payload when busCode is "0"; otherwise it
 * throws an Exception carrying busMsg. Loading a template runs through three steps.
 * getTemplateData reads a disk cache or fetches from the server, gunzips the content when flagged
 * and writes the cache. parseTemplate turns the JSON into widget models, and downloadRes puts each
 * widget's image, filter or font into ResourceFileCache files and records the local paths on the
 * model. A mutex shared by the instance serializes flower font fetches.
 */
package repository

import android.util.Size

import network.api.ResApi

import com.google.gson.Gson
import com.evrovex.App
import com.evrovex.puzzle.helper.net.dto.BackgroundDownloadInfoDto
import com.evrovex.puzzle.helper.net.dto.BackgroundListDto
import com.evrovex.puzzle.helper.net.dto.ColorChangingStickerListDto
import com.evrovex.puzzle.helper.net.dto.FilterInfoDto
import com.evrovex.puzzle.helper.net.dto.FilterListDto
import com.evrovex.puzzle.helper.net.dto.FlowerListDto
import com.evrovex.puzzle.helper.net.dto.FontDownloadInfo
import com.evrovex.puzzle.helper.net.dto.FontListDto
import com.evrovex.puzzle.helper.net.dto.LayoutListDto
import com.evrovex.puzzle.helper.net.dto.ResTagListDto
import com.evrovex.puzzle.helper.net.dto.StickerBrandListDto
import com.evrovex.puzzle.helper.net.dto.StickerListDto
import com.evrovex.puzzle.helper.net.dto.TemplateDataDto
import com.evrovex.puzzle.helper.net.dto.TemplateListDto
import com.evrovex.puzzle.model.ColorModel
import com.evrovex.puzzle.model.Filter
import com.evrovex.puzzle.model.FilterTag
import com.evrovex.puzzle.model.Font
import com.evrovex.puzzle.model.editor.BackgroundWidgetModel
import com.evrovex.puzzle.model.editor.FlowerModel
import com.evrovex.puzzle.model.editor.ImageWidgetModel
import com.evrovex.puzzle.model.editor.PhotoFrameWidgetModel
import com.evrovex.puzzle.model.editor.StickerWidgetModel
import com.evrovex.puzzle.model.editor.TemplateModel
import com.evrovex.puzzle.model.editor.TextWidgetModel
import com.evrovex.puzzle.model.editor.base.WidgetBaseModel
import com.evrovex.puzzle.model.viewmodel.Tag

import app.download.FileDownloader

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import app.util.RequestBodyUtilsKt.encryptRequestBody

import app.network.ApiClient

import okhttp3.Headers

import org.json.JSONException
import org.json.JSONObject

import app.editor.util.GzipCodec
import app.editor.util.RequestSigner.buildRequestBody
import app.editor.util.ResourceFileCache
import app.editor.util.ZipUtil

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter

class ResRepository {

    /**
     * The API handle is created on the first read of resApi, not at construction, so building a
     * ResRepository does no client setup.
     */
    private val resApiLazy = lazy { ApiClient.createResApi() }

    val resApi: ResApi get() = resApiLazy.value

    /**
     * Held across the exists check, download and unzip in loadFlowerFontFile. A second caller
     * waiting on the same fontKey therefore finds the extracted file and returns without
     * downloading. The lock belongs to this instance, so separate ResRepository objects do not
     * exclude each other.
     */
    private val flowerFontMutex = Mutex()

    suspend fun getStickerTabList(map: Map<String, Any>? = null): List<StickerBrandListDto.Brand> {
        // A caller-supplied map replaces the default body entirely rather than being merged with
        // it. A null map sends only the uid entry.
        val requestBody = buildRequestBody(map ?: mapOf("uid" to "UID_PLACEHOLDER"))
        val stickerBrandListDto = resApi.getMyBrands(requestBody)
        if (stickerBrandListDto.busCode == "0") {
            return stickerBrandListDto.list
        }
        throw Exception(stickerBrandListDto.busMsg)
    }

    /**
     * The cache file for templateId is checked first; if it exists, no request is made. The data
     * field must be present in the cached JSON, because the !! throws a NullPointerException
     * otherwise.
     */
    private suspend fun getTemplateData(templateId: String): TemplateDataDto.TemplateData {
        val context = App.instance
        val templateFile = ResourceFileCache.getTemplateFileById(context, templateId)
        // a cached template file is used instead of asking the server
        if (templateFile.exists()) {
            val json = InputStreamReader(FileInputStream(templateFile), Charsets.UTF_8).use { reader ->
                BufferedReader(reader).use {
                    it.readText()
                }
            }
            val templateDataDto = Gson().fromJson(json, TemplateDataDto::class.java)
            return templateDataDto.data!!
        }

        val requestBody = buildRequestBody(mapOf("templateId" to templateId))
        val templateDataDto = resApi.getTemplateData(requestBody)
        if (templateDataDto.busCode != "0") {
            throw Exception(templateDataDto.busMsg)
        }
        val data = templateDataDto.data ?: throw Exception(templateDataDto.busMsg)
        // Content is decompressed in place before the DTO is cached. The cache therefore holds
        // plain content even though compressFlag is still 1, and the cached branch above never
        // checks the flag. If decompress returns null, content becomes "" and parseTemplate will
        // later fail with a JSONException on that empty string.
        if (data.compressFlag == 1) {
            val decompress = GzipCodec.decompress(data.content) ?: ""
            data.content = decompress
        }
        // The whole DTO, including busCode, is written, so the cached file has the same shape Gson
        // reads back above. A response with null data is rejected above and never cached.
        OutputStreamWriter(FileOutputStream(templateFile), Charsets.UTF_8).use {
            BufferedWriter(it).use { bufferedWriter ->
                bufferedWriter.write(Gson().toJson(templateDataDto))
            }
        }
        return templateDataDto.data!!
    }

    /**
     * Unlike the other list calls, this one defaults pageSize to 10, not Int.MAX_VALUE, so callers
     * must page through results.
     */
    suspend fun getTemplateList(
        imgNum: Int,
        page: Int = 1,
        pageSize: Int = 10
    ): List<TemplateListDto.Template> {
        val requestBody = buildRequestBody(
            mapOf(
                "uid" to "UID_PLACEHOLDER",
                "imgNum" to imgNum,
                "page" to page,
                "pageSize" to pageSize
            )
        )
        val templateList = resApi.getMyTemplates(requestBody)
        if (templateList.busCode == "0") {
            return templateList.list
        }
        throw Exception(templateList.busMsg)
    }

    /**
     * coroutineScope makes the function return only after every download finishes. If one async
     * download throws, its siblings are cancelled and the exception propagates to the caller.
     * downloadRes mutates the models in templateModel, so the returned model carries local paths.
     */
    suspend fun getTemplateThenDownload(templateId: String): TemplateModel = coroutineScope {
        val templateData = getTemplateData(templateId)
        val templateModel = parseTemplate(templateId, templateData.content)
        // non-text resources load in parallel, text fonts afterwards one by one
        templateModel.data.filter {
            it.type != "text"
        }.map { model ->
            async { downloadRes(model) }
        }.awaitAll()

        // These run one at a time after the parallel batch, so each text widget's exists check
        // sees any font already extracted by an earlier text widget. Text downloads take no lock,
        // unlike flower fonts.
        templateModel.data.filter {
            it.type == "text"
        }.forEach { model ->
            downloadRes(model)
        }
        templateModel
    }

    suspend fun getTextStickerTagList(): List<Tag> {
        // Tags for this resource type are requested with encryptRequestBody rather than
        // buildRequestBody; getFlowerTagList does the same.
        val requestBody = encryptRequestBody(mapOf("resType" to "disColor"))
        val resTagListDto = resApi.getMarketTags(requestBody)
        if (resTagListDto.busCode == "0") {
            return resTagListDto.list.map { it.toTagVm() }
        }
        throw Exception(resTagListDto.busMsg)
    }

    /**
     * The cache file is derived from the URL. An existing file is returned as is, with no
     * freshness check.
     */
    private suspend fun loadFlowerBgImageFile(url: String): File {
        val cacheFile = ResourceFileCache.getImageFileByUrl(App.instance, url)
        if (!cacheFile.exists()) {
            FileDownloader.downloadSuspend(url, cacheFile)
        }
        return cacheFile
    }

    private suspend fun loadFlowerFontFile(fontId: String, fontKey: String): File {
        // The early return inside withLock leaves loadFlowerFontFile directly, and withLock still
        // releases the mutex. If the download or unzip throws, the mutex is also released, but the
        // zip file is not deleted.
        return flowerFontMutex.withLock {
            val fontFile = ResourceFileCache.getFontFileById(App.instance, fontKey)
            if (fontFile.exists()) {
                return fontFile
            }
            // Download info is requested only on a cache miss. Its downloadUrl, not fontKey, is
            // what gets fetched.
            val fontDownloadInfo = getFontDownloadInfo(fontId)
            val zipFile = ResourceFileCache.getFontZipFile(App.instance, fontKey, "")
            val headers = Headers.Builder().add("Referer", "http://media.example").build()
            // The download request carries a fixed Referer header. The zip path comes from fontKey
            // with an empty second argument, and the !! throws if ResourceFileCache returns null
            // for it.
            FileDownloader.downloadSuspend(fontDownloadInfo.downloadUrl, zipFile!!, headers)
            ZipUtil.extractFirstFile(zipFile, fontFile)
            zipFile.delete()
            fontFile
        }
    }


    /**
     * Expects a root object with a "data" array and a "size" object holding integer width and
     * height. The "type" string selects the widget class, and any type other than the five named
     * ones becomes a FlowerModel. A missing required key throws a JSONException, which aborts the
     * whole parse; the one exception is the optional text style block below.
     */
    private fun parseTemplate(templateId: String, result: String): TemplateModel {
        val jsonObject = JSONObject(result)
        val data = jsonObject.getJSONArray("data")
        val sizeObject = jsonObject.getJSONObject("size")
        val width = sizeObject.getInt("width")
        val height = sizeObject.getInt("height")
        val list = ArrayList<WidgetBaseModel>()
        val size = data.length()
        for (index in 0 until size) {
            val dataObj = data.getJSONObject(index)
            val type = dataObj.getString("type")
            val model = when (type) {
                "image" -> {
                    val imageWidgetModel = ImageWidgetModel()
                    imageWidgetModel.image = dataObj.getString("image") ?: ""
                    imageWidgetModel.filterId = dataObj.getString("filterId") ?: ""
                    imageWidgetModel.filter = dataObj.getString("filter") ?: ""
                    imageWidgetModel.filterIntensity =
                        dataObj.getDouble("filterIntensity").toFloat()
                    imageWidgetModel
                }

                "photoFrame" -> {
                    val photoFrameWidgetModel = PhotoFrameWidgetModel()
                    photoFrameWidgetModel.filterId = dataObj.getString("filterId") ?: ""
                    photoFrameWidgetModel.filter = dataObj.getString("filter")
                    photoFrameWidgetModel.filterIntensity =
                        dataObj.getDouble("filterIntensity").toFloat()
                    // Ratios scale the template canvas size. For example, width 1080 with
                    // widthRatio 0.5 gives 540f. toInt() truncates toward zero, so 333.9 becomes
                    // 333.
                    val w = width * dataObj.getDouble("widthRatio").toFloat()
                    val h = height * dataObj.getDouble("heightRatio").toFloat()
                    photoFrameWidgetModel.overrideSize = Size(w.toInt(), h.toInt())
                    photoFrameWidgetModel
                }

                "sticker" -> {
                    val stickerWidgetModel = StickerWidgetModel()
                    stickerWidgetModel.stickerId = dataObj.getString("stickerId")
                    stickerWidgetModel.image = dataObj.getString("image")
                    stickerWidgetModel.disColor = dataObj.getInt("disColor")
                    stickerWidgetModel
                }

                "background" -> {
                    val backgroundWidgetModel = BackgroundWidgetModel()
                    backgroundWidgetModel.bgId = dataObj.getString("bgId") ?: ""
                    backgroundWidgetModel.color = dataObj.getString("color") ?: ""
                    backgroundWidgetModel.image = dataObj.getString("image") ?: ""
                    backgroundWidgetModel.repeat = dataObj.getBoolean("repeat")
                    backgroundWidgetModel
                }

                "text" -> {
                    val textWidgetModel = TextWidgetModel()
                    textWidgetModel.fontId = dataObj.getString("fontId") ?: ""
                    textWidgetModel.font = dataObj.getString("font") ?: ""
                    textWidgetModel.text = dataObj.getString("text") ?: ""
                    textWidgetModel.color = dataObj.getString("color") ?: ""
                    textWidgetModel.letterSpacing = dataObj.getDouble("letterSpacing").toFloat()
                    textWidgetModel.lineSpacingMultiplier =
                        dataObj.getDouble("lineSpacingMultiplier").toFloat()
                    textWidgetModel.textSizeRatio = dataObj.getDouble("textSizeRatio").toFloat()
                    textWidgetModel.alignment = dataObj.getInt("alignment")
                    textWidgetModel.arrangement = dataObj.getInt("arrangement")
                    // Style keys are read in order, so the first missing key stops the block.
                    // Fields assigned before it keep their parsed values, and the rest keep the
                    // TextWidgetModel defaults. The widget is still added to the list.
                    try {
                        textWidgetModel.isBold = dataObj.getBoolean("isBold")
                        textWidgetModel.isShowTextShadow = dataObj.getBoolean("isShowTextShadow")
                        textWidgetModel.isShowTextStroke = dataObj.getBoolean("isShowTextStroke")
                        textWidgetModel.shadowColor = dataObj.getString("shadowColor")
                        textWidgetModel.shadowDxRatio = dataObj.getDouble("shadowDxRatio").toFloat()
                        textWidgetModel.shadowDyRatio = dataObj.getDouble("shadowDyRatio").toFloat()
                        textWidgetModel.shadowRadius = dataObj.getDouble("shadowRadius").toFloat()
                        textWidgetModel.strokeWidthRatio =
                            dataObj.getDouble("strokeWidthRatio").toFloat()
                        textWidgetModel.textStrokeColor = dataObj.getString("textStrokeColor")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    textWidgetModel

                }

                else -> {
                    val flowerModel = FlowerModel()
                    flowerModel.fontId = dataObj.getString("fontId")
                    flowerModel.fontKey = dataObj.getString("fontKey")
                    flowerModel.text = dataObj.getString("text")
                    flowerModel.textColor = dataObj.getString("textColor")
                    flowerModel.textDegree = dataObj.getDouble("textDegree").toFloat()
                    flowerModel.bgImageUrl = dataObj.getString("bgImageUrl")
                    flowerModel.textSizeRatio = dataObj.getDouble("textSizeRatio").toFloat()
                    flowerModel.textLeftRatio = dataObj.getDouble("textLeftRatio").toFloat()
                    flowerModel.textTopRatio = dataObj.getDouble("textTopRatio").toFloat()
                    flowerModel.textWidthRatio = dataObj.getDouble("textWidthRatio").toFloat()
                    flowerModel.textHeightRatio = dataObj.getDouble("textHeightRatio").toFloat()
                    flowerModel.isBold = dataObj.getBoolean("isBold")
                    flowerModel.isShowTextStroke = dataObj.getBoolean("isShowTextStroke")
                    flowerModel.textStrokeColor = dataObj.getString("textStrokeColor")
                    flowerModel.strokeWidthRatio = dataObj.getDouble("strokeWidthRatio").toFloat()
                    flowerModel.isShowTextShadow = dataObj.getBoolean("isShowTextShadow")
                    flowerModel.shadowRadiusRatio = dataObj.getDouble("shadowRadiusRatio").toFloat()
                    flowerModel.shadowDxRatio = dataObj.getDouble("shadowDxRatio").toFloat()
                    flowerModel.shadowDyRatio = dataObj.getDouble("shadowDyRatio").toFloat()
                    flowerModel.shadowColor = dataObj.getString("shadowColor")
                    flowerModel

                }
            }
            // These geometry and state keys are required for every widget type. The raw type
            // string is stored so that the "text" filters in getTemplateThenDownload match what
            // the JSON said, including for widgets parsed as FlowerModel.
            model.type = type
            model.zIndex = dataObj.getInt("zIndex")
            model.centerXRatio = dataObj.getDouble("centerXRatio").toFloat()
            model.centerYRatio = dataObj.getDouble("centerYRatio").toFloat()
            model.widthRatio = dataObj.getDouble("widthRatio").toFloat()
            model.heightRatio = dataObj.getDouble("heightRatio").toFloat()
            model.alpha = dataObj.getDouble("alpha").toFloat()
            model.degree = dataObj.getDouble("degree").toFloat()
            model.isFlipped = dataObj.getBoolean("isFlipped")
            model.isInteractive = dataObj.getBoolean("isInteractive")
            list.add(model)
        }
        // This Size is the editor model type, separate from the android.util.Size used for a photo
        // frame's overrideSize.
        return TemplateModel(templateId, com.evrovex.puzzle.model.editor.Size(width, height), list)
    }

    /**
     * Resolves each widget's remote resources to files in ResourceFileCache, reusing existing
     * files, and records the local paths on the model. Whenever a cache helper returns null, the
     * branch returns early and the later path fields stay unset. Model types not listed fall
     * through without any work.
     */
    private suspend fun downloadRes(model: WidgetBaseModel) {
        val context = App.instance
        when (model) {
            is BackgroundWidgetModel -> {
                val file = ResourceFileCache.getBackgroundFileForModel(context, model) ?: return
                // The URL is model.image, and the result goes to localImage, leaving image
                // unchanged. The same holds for stickers below.
                if (!file.exists()) FileDownloader.downloadSuspend(model.image, file)
                model.localImage = file.path
            }

            is StickerWidgetModel -> {
                val file = ResourceFileCache.getStickerFileForModel(context, model) ?: return
                if (!file.exists()) FileDownloader.downloadSuspend(model.image, file)
                model.localImage = file.path
            }

            is ImageWidgetModel -> {
                // Images differ from backgrounds and stickers. model.image is read as the URL for
                // the download and then overwritten with the local path, so a second call sees a
                // file path where the URL was. A null image file skips only this block, and the
                // filter is still processed.
                ResourceFileCache.getImageFileForModel(context, model)?.apply {
                    if (!exists()) FileDownloader.downloadSuspend(model.image, this)
                    model.image = path
                }
                // A null filter file returns here and leaves localFilterPath unset. The image path
                // set above is kept.
                val fileFilterFile =
                    ResourceFileCache.getFilterFileForModel(
                        context,
                        model.filterId,
                        model.filter
                    ) ?: return
                if (!fileFilterFile.exists()) FileDownloader.downloadSuspend(
                    model.filter,
                    fileFilterFile
                )
                model.localFilterPath = fileFilterFile.path
            }

            is PhotoFrameWidgetModel -> {
                val fileFilterFile =
                    ResourceFileCache.getFilterFileForModel(
                        context,
                        model.filterId,
                        model.filter
                    ) ?: return
                if (!fileFilterFile.exists()) FileDownloader.downloadSuspend(
                    model.filter,
                    fileFilterFile
                )
                model.localFilterPath = fileFilterFile.path
            }

            is TextWidgetModel -> {
                // Both the zip and the target font file must resolve; otherwise nothing is set.
                // Fonts arrive zipped. Only the first entry is extracted, and the zip is deleted
                // after extraction, so a failed extraction leaves the zip behind.
                val fontZipFile =
                    ResourceFileCache.getFontZipFile(App.instance, model.fontId, model.font)
                        ?: return
                val fontFile =
                    ResourceFileCache.getFontFileForModel(App.instance, model.fontId, model.font)
                        ?: return
                if (fontFile.exists()) {
                    model.localFont = fontFile.path
                } else {
                    FileDownloader.downloadSuspend(model.font, fontZipFile)
                    ZipUtil.extractFirstFile(fontZipFile, fontFile)
                    model.localFont = fontFile.path
                    fontZipFile.delete()
                }
            }

            is FlowerModel -> {
                // The font is loaded first under the mutex, then the background image. The
                // background fetch takes no lock and may run alongside other flower widgets.
                val fontFile = loadFlowerFontFile(fontId = model.fontId, fontKey = model.fontKey)
                model.localFont = fontFile.path
                val bgFile = loadFlowerBgImageFile(url = model.bgImageUrl)
                model.localBgImage = bgFile.path
            }
        }
    }

    suspend fun getBackgroundDownloadInfo(bgId: String): BackgroundDownloadInfoDto.Info {
        val backgroundDownloadInfo =
            resApi.getBackgroundDownloadInfo(buildRequestBody(mapOf("bgId" to bgId)))
        if (backgroundDownloadInfo.busCode == "0") {
            return backgroundDownloadInfo.data!!
        }
        throw Exception(backgroundDownloadInfo.busMsg)
    }

    suspend fun getBackgroundList(
        page: Int = 1,
        pageSize: Int = Int.MAX_VALUE
    ): List<BackgroundListDto.Background> {
        val backgroundListDto = resApi.getBackgroundList(
            buildRequestBody(mapOf("page" to page, "pageSize" to pageSize))
        )
        if (backgroundListDto.busCode == "0") {
            return backgroundListDto.list
        }
        throw Exception(backgroundListDto.busMsg)
    }

    suspend fun getColorChangingStickerList(
        tagId: String,
        page: Int = 1,
        pageSize: Int = Int.MAX_VALUE
    ): List<ColorChangingStickerListDto.ColorChangingSticker> {
        val colorChangingStickerListDto = resApi.getColorChangingStickerList(
            buildRequestBody(mapOf(
                "tagId" to tagId,
                "page" to page.toString(),
                "pageSize" to pageSize.toString()
            ))
        )
        if (colorChangingStickerListDto.busCode == "0") {
            return colorChangingStickerListDto.list
        }
        throw Exception(colorChangingStickerListDto.busMsg)
    }

    fun getColorList(): List<ColorModel> {
        // Built locally with no network call. The string is split on single spaces, each hex code
        // is wrapped in a ColorModel, and the string's order is kept.
        return "#FFFFFF #D5D5DE #B5B5BF #909099 #47474C #000000 #FEFCF5 #FFEC96 #F2D12C #FFB80E #E68E15 #AA6E08 #F7EDEC #F8DBD7 #EEA39D #DD7D75 #E02C20 #B94040 #C6EAEE #97DBE2 #66C3CC #4EA5AD #108A96 #0C6A73 #ECF2D2 #DBE3BC #B6CB61 #A2B750 #8D995C #385924 #D0DDF8 #9AB6F2 #789DEC #316DEE #104BC9 #254A9E #FCD4E7 #EFC4D9 #EB98C0 #F27DB6 #D4498D #8B0E4A #F6D8FF #E7CEEF #E0ADF1 #C780F4 #A058CF #5F1C8B #385924 #D0DDF8 #9AB6F2 #789DEC #316DEE #104BC9 #254A9E #FCD4E7"
            .split(" ").map {
                ColorModel(it)
            }
    }

    suspend fun getFilterDownloadInfo(filterId: String): FilterInfoDto.FilterInfo {
        val filterInfoDto = resApi.getFilterInfo(buildRequestBody(mapOf("filterId" to filterId)))
        if (filterInfoDto.busCode == "0") {
            return filterInfoDto.data!!
        }
        throw Exception(filterInfoDto.busMsg)
    }

    suspend fun getFilterList(tagId: String, page: Int = 1, pageSize: Int = Int.MAX_VALUE): List<Filter> {
        val filterListDto =
            resApi.getFilterList(buildRequestBody(mapOf("tagId" to tagId, "page" to page, "pageSize" to pageSize)))
        if (filterListDto.busCode == "0") {
            return filterListDto.list.map {
                // Each DTO is copied into a new Filter. The requested tagId argument is stamped
                // onto every result; this.tagId is needed to tell the property apart from the
                // parameter of the same name.
                Filter().apply {
                    id = it.filterId
                    name = it.filterName
                    labelColor = it.labelColor
                    cover = it.thumbImg
                    this.tagId = tagId
                }
            }
        }
        throw Exception(filterListDto.busMsg)
    }

    suspend fun getFilterTagList(): List<FilterTag> {
        // Filter tags use buildRequestBody, while text sticker and flower tags go through
        // encryptRequestBody.
        val resTagListDto = resApi.getMarketTags(buildRequestBody(mapOf("resType" to "filter")))
        if (resTagListDto.busCode == "0") {
            return resTagListDto.list.map {
                FilterTag().apply {
                    id = it.tagId
                    name = it.tagName
                }
            }
        }
        throw Exception(resTagListDto.busMsg)
    }

    suspend fun getFlowerTagList(): List<Tag> {
        val resTagListDto = resApi.getMarketTags(encryptRequestBody(mapOf("resType" to "signature")))
        if (resTagListDto.busCode == "0") {
            return resTagListDto.list.map {
                it.toTagVm()
            }
        }
        throw Exception(resTagListDto.busMsg)
    }

    suspend fun getFlowerTextList(
        tagId: String,
        page: Int = 1,
        pageSize: Int = Int.MAX_VALUE
    ): List<FlowerListDto.Flower> {
        val flowerListDto = resApi.getFlowerList(
            buildRequestBody(mapOf(
                "tagId" to tagId,
                "page" to page.toString(),
                "pageSize" to pageSize.toString()
            ))
        )
        if (flowerListDto.busCode == "0") {
            return flowerListDto.list
        }
        throw Exception(flowerListDto.busMsg)
    }

    /**
     * Called by loadFlowerFontFile on a font cache miss. A success response with null data throws
     * from the !!.
     */
    suspend fun getFontDownloadInfo(fontId: String): FontDownloadInfo.Info {
        val fontDownloadInfo = resApi.getFontDownloadInfo(buildRequestBody(mapOf("fontId" to fontId)))
        if (fontDownloadInfo.busCode == "0") {
            return fontDownloadInfo.data!!
        }
        throw Exception(fontDownloadInfo.busMsg)
    }

    suspend fun getFontList(): List<Font> {
        // Maps server font fields onto Font. fontMd5 is kept as md5, but nothing here checks a
        // downloaded file against it.
        val fontListDto = resApi.getMyFonts(buildRequestBody(mapOf("uid" to "UID_PLACEHOLDER")))
        if (fontListDto.busCode == "0") {
            return fontListDto.list.map {
                Font().apply {
                    id = it.fontId
                    key = it.fontKey
                    name = it.fontName
                    thumbImg = it.thumbImg
                    md5 = it.fontMd5
                }
            }
        }
        throw Exception(fontListDto.busMsg)
    }

    /**
     * busCode is never checked here: the list is returned whatever the response status, and a
     * failed response surfaces only if list itself fails to load.
     */
    suspend fun getLayoutTemplateList(
        imgNum: Int,
        page: Int = 1,
        pageSize: Int = Int.MAX_VALUE
    ): List<LayoutListDto.LayoutInfoDto> {
        val layoutTemplateList = resApi.getLayoutList(
            buildRequestBody(
                mapOf(
                    "imgNum" to imgNum,
                    "page" to page,
                    "pageSize" to pageSize
                )
            )
        )
        // convertJsonStr is called on each item in place before the list is returned, so callers
        // get the converted items. An empty list skips this step.
        layoutTemplateList.list.forEach {
            it.convertJsonStr()
        }
        return layoutTemplateList.list
    }

    suspend fun getStickerList(brandId: String, page: Int = 1, pageSize: Int = Int.MAX_VALUE): List<StickerListDto.Sticker> {
        // The brandId, page and pageSize values are all sent as strings. The list is returned only
        // on busCode "0".
        val stickerListDto = resApi.getPasterList(buildRequestBody(mapOf(
            "brandId" to brandId,
            "page" to page.toString(),
            "pageSize" to pageSize.toString(),
        )))
        if (stickerListDto.busCode == "0") {
            return stickerListDto.list
        }
        throw Exception(stickerListDto.busMsg)
    }

}
