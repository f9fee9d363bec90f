package com.dalrarix.network.download

import com.dalrarix.network.params.SearchParams
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.Field
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * 下载相关的 Retrofit 服务接口。
 */
interface DownloadService {

    // ================= 原始文件下载（支持 Range） =================
    @Streaming
    @GET
    fun downloadFile(@Url url: String, @Header("Range") range: String? = null, @Header("Cookie")  cookie: String? = null): Call<ResponseBody>

    /** 仅读响应头，不读正文 */
    @HEAD
    @Streaming
    suspend fun getFileHeader(@Url url: String): Response<Void>

    // ================= Word 下载 =================
    @POST("api/export/docx/ai-search")
    @Streaming
    fun downloadWord(@Header("token") token: String, @Body exportParams: SearchParams.ExportParams): Call<ResponseBody>


    // ================= PDF 下载 =================
    @GET("api/export/pdf/download")
    @Streaming
    fun downloadPdf(@Header("token") token: String, @Query("uuid") uuid: String): Call<ResponseBody>

    // ================= 批量下载 =================
    @Streaming
    @FormUrlEncoded
    @POST("/api/file/batch-download")
    fun batchDownload(
        @Field("ids") ids: List<String>, // 文件id列表
        @Field("filename") filename: String?,
        @Field("fileName") fileName: String // 文件名称
    ): Call<ResponseBody>
}
