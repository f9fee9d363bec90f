/*
 * Declares the Retrofit service through which the app talks to its backend: each suspend method
 * binds one HTTP verb and path to a call, with @Path values filling the braces, @Query values
 * appended as parameters, @Body objects serialized by the configured converter and @Part values
 * sent as multipart pieces. An implementation comes from Retrofit's create, which reads these
 * annotations at runtime, so editing an annotation changes the request on the wire. Paths that
 * begin with a slash resolve from the host root of the base URL; the others resolve against the
 * base URL's own path. Transport failures and, for body return types, non-2xx statuses reach the
 * caller as thrown exceptions. A top-level extension at the end forwards to one of these methods
 * under another name.
 */
package api

import com.dalrarix.network.bean.EventReq
import com.dalrarix.network.bean.TopicChat
import com.dalrarix.network.interceptor.RequestTimeout
import com.dalrarix.network.model.AddUrlLocalData
import com.dalrarix.network.model.BaseFlatResponse
import com.dalrarix.network.model.BookInfo
import com.dalrarix.network.model.BookshelfMoveInReq
import com.dalrarix.network.model.BookshelfResp
import com.dalrarix.network.model.CaptchaCheckResult
import com.dalrarix.network.model.CaptchaGetResult
import com.dalrarix.network.model.CustomDataItem
import com.dalrarix.network.model.DeletePptPlaylistReq
import com.dalrarix.network.model.DeletePptPlaylistReqV2
import com.dalrarix.network.model.DeletePptPlaylistReqV3
import com.dalrarix.network.model.DemoData
import com.dalrarix.network.model.Feedback
import com.dalrarix.network.model.FixTitleReq
import com.dalrarix.network.model.GroupBookBatchReq
import com.dalrarix.network.model.LoginResponse
import com.dalrarix.network.model.ManuscriptResp
import com.dalrarix.network.model.MessageEntity
import com.dalrarix.network.model.MindMappingResponse
import com.dalrarix.network.model.ModeStatus
import com.dalrarix.network.model.ModifyPasswordReq
import com.dalrarix.network.model.ModifyUserInfoReq
import com.dalrarix.network.model.PDFStatus
import com.dalrarix.network.model.PPTSettingData
import com.dalrarix.network.model.PdfHighlightReq
import com.dalrarix.network.model.PdfPageRecordReq
import com.dalrarix.network.model.PdfResponse
import com.dalrarix.network.model.PptLastReadData
import com.dalrarix.network.model.PptShareData
import com.dalrarix.network.model.ReadPosition
import com.dalrarix.network.model.RemoveBatchReq
import com.dalrarix.network.model.RemoveShareBookBatchReq
import com.dalrarix.network.model.RenameBookReq
import com.dalrarix.network.model.RenderImageReq
import com.dalrarix.network.model.RenderImageResponse
import com.dalrarix.network.model.ScholarFilterConfig
import com.dalrarix.network.model.SearchTemplateData
import com.dalrarix.network.model.SwapPptPlaylistReq
import com.dalrarix.network.model.UpLoadLog
import com.dalrarix.network.model.UpgradeConfig
import com.dalrarix.network.model.UploadImageReq
import com.dalrarix.network.model.UploadImageResp
import com.dalrarix.network.model.User
import com.dalrarix.network.model.UserDataInfo
import com.dalrarix.network.params.AddSourcePreferenceReq
import com.dalrarix.network.params.ArticleInfoData
import com.dalrarix.network.params.CaptchaCheckParams
import com.dalrarix.network.params.CaptchaGetParams
import com.dalrarix.network.params.CaptchaVerifyParams
import com.dalrarix.network.params.CategoryReq
import com.dalrarix.network.params.CategoryResp
import com.dalrarix.network.params.ChangeArticleTitleReq
import com.dalrarix.network.params.ChangeByUserReq
import com.dalrarix.network.params.ChangeCoverReq
import com.dalrarix.network.params.ChapterProgressReq
import com.dalrarix.network.params.ChapterResp
import com.dalrarix.network.params.ChapterSetting
import com.dalrarix.network.params.ChapterStatistics
import com.dalrarix.network.params.CheckDownloadSizeReq
import com.dalrarix.network.params.CitationData
import com.dalrarix.network.params.CitationReq
import com.dalrarix.network.params.CommonData
import com.dalrarix.network.params.Conversation
import com.dalrarix.network.params.CopyByShareResp
import com.dalrarix.network.params.CreateApiReq
import com.dalrarix.network.params.CreateApiResp
import com.dalrarix.network.params.CreateChunkReq
import com.dalrarix.network.params.CreateOrderReq
import com.dalrarix.network.params.CreateTopicFolderReq
import com.dalrarix.network.params.CreateTopicReq
import com.dalrarix.network.params.CustomChapterReq
import com.dalrarix.network.params.DeleteTopicReq
import com.dalrarix.network.params.DocumentInfo
import com.dalrarix.network.params.DownloadSharePpt
import com.dalrarix.network.params.EditTopicReq
import com.dalrarix.network.params.ExecCodeReq
import com.dalrarix.network.params.ExecCodeResp
import com.dalrarix.network.params.FavoriteData
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.FileCreditReq
import com.dalrarix.network.params.GPptChapter
import com.dalrarix.network.params.GeneratePosterReq
import com.dalrarix.network.params.GeneratePptReq
import com.dalrarix.network.params.GeneratePptResp
import com.dalrarix.network.params.ImageData
import com.dalrarix.network.params.ImageStyleData
import com.dalrarix.network.params.ImageStyleReq
import com.dalrarix.network.params.InterViewRest
import com.dalrarix.network.params.InterviewCache
import com.dalrarix.network.params.InterviewConfig
import com.dalrarix.network.params.KnowledgeBase
import com.dalrarix.network.params.KnowledgeIslandData
import com.dalrarix.network.params.KnowledgeList
import com.dalrarix.network.params.KnowledgeListData
import com.dalrarix.network.params.KnowledgeMistakesData
import com.dalrarix.network.params.KnowledgeMistakesTagData
import com.dalrarix.network.params.KnowledgeStat
import com.dalrarix.network.params.KnowledgeTitle
import com.dalrarix.network.params.LearnParams
import com.dalrarix.network.params.LocationData
import com.dalrarix.network.params.LoginParams
import com.dalrarix.network.params.MistakesPageData
import com.dalrarix.network.params.ModifyPptPageReq
import com.dalrarix.network.params.ModifyTopicReq
import com.dalrarix.network.params.MoveTopicArticleReq
import com.dalrarix.network.params.MyTopicData
import com.dalrarix.network.params.NewArticleData
import com.dalrarix.network.params.OrderData
import com.dalrarix.network.params.PageQuestions
import com.dalrarix.network.params.PaperResp
import com.dalrarix.network.params.PaymentStatusData
import com.dalrarix.network.params.PptChapter
import com.dalrarix.network.params.PptChapterMetaData
import com.dalrarix.network.params.PptChapterVO
import com.dalrarix.network.params.PptComment
import com.dalrarix.network.params.PptGenerateReq
import com.dalrarix.network.params.PptGenerateVideoReq
import com.dalrarix.network.params.PptPageRecord
import com.dalrarix.network.params.PptPrepareReq
import com.dalrarix.network.params.PptPrepareResp
import com.dalrarix.network.params.PptPublishReq
import com.dalrarix.network.params.PptRecommendListReq
import com.dalrarix.network.params.PptUserAnswerData
import com.dalrarix.network.params.PptVideoProgress
import com.dalrarix.network.params.PptVoice
import com.dalrarix.network.params.PptVoiceReq
import com.dalrarix.network.params.ProductionData
import com.dalrarix.network.params.QueryProgressReq
import com.dalrarix.network.params.QuestionAnswer
import com.dalrarix.network.params.QuestionData
import com.dalrarix.network.params.QuestionnaireReq
import com.dalrarix.network.params.ReWriteQuestionReq
import com.dalrarix.network.params.RealtimeData
import com.dalrarix.network.params.RealtimeReq
import com.dalrarix.network.params.RecommendAiVideoAdRequest
import com.dalrarix.network.params.RecommendAiVideoAdResponse
import com.dalrarix.network.params.RegisterParams
import com.dalrarix.network.params.RenameFileReq
import com.dalrarix.network.params.RewriteMsgReq
import com.dalrarix.network.params.RiskReq
import com.dalrarix.network.params.SearchBoxReq
import com.dalrarix.network.params.SearchChat
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.params.SearchPptShareReq
import com.dalrarix.network.params.SearchV2ShareReq
import com.dalrarix.network.params.SendCommentReq
import com.dalrarix.network.params.SendGiftReq
import com.dalrarix.network.params.SendTopicQaReq
import com.dalrarix.network.params.ShareHtmlData
import com.dalrarix.network.params.ShareImageReq
import com.dalrarix.network.params.ConversationShareImageReq
import com.dalrarix.network.params.ShareTopicExtraReq
import com.dalrarix.network.params.ShareTopicReq
import com.dalrarix.network.params.ShareTopicResp
import com.dalrarix.network.params.ShareUploadReq
import com.dalrarix.network.params.SourceFileOutlineData
import com.dalrarix.network.params.SourceLikeItem
import com.dalrarix.network.params.SubjectData
import com.dalrarix.network.params.SubscriptionData
import com.dalrarix.network.params.SubscriptionSetting
import com.dalrarix.network.params.SubscriptionStatusData
import com.dalrarix.network.params.SubscriptionUserContentData
import com.dalrarix.network.params.SummaryQaList
import com.dalrarix.network.params.SummaryTitleReq
import com.dalrarix.network.params.SystemImportReq
import com.dalrarix.network.params.SystemUploadReq
import com.dalrarix.network.params.TaskProgress
import com.dalrarix.network.params.TopicChatShareReq
import com.dalrarix.network.params.TopicCooperator
import com.dalrarix.network.params.TopicCooperatorData
import com.dalrarix.network.params.TopicMomentContentItem
import com.dalrarix.network.params.TopicMomentData
import com.dalrarix.network.params.TopicOrderData
import com.dalrarix.network.params.TopicPoster
import com.dalrarix.network.params.TopicRecentUpdate
import com.dalrarix.network.params.TopicResp
import com.dalrarix.network.params.TopicShareReq
import com.dalrarix.network.params.TopicSimpleResp
import com.dalrarix.network.params.TopicSubscribeSettingReq
import com.dalrarix.network.params.TopicSystemUploadData
import com.dalrarix.network.params.TranslateReq
import com.dalrarix.network.params.TranslateResp
import com.dalrarix.network.params.TypeReq
import com.dalrarix.network.params.UnderlineReq
import com.dalrarix.network.params.UpDurationReq
import com.dalrarix.network.params.UploadByMdReq
import com.dalrarix.network.params.UploadByUrlReq
import com.dalrarix.network.params.UploadUrlReq
import com.dalrarix.network.params.UrlReq
import com.dalrarix.network.params.VerifyCodeType
import com.dalrarix.network.params.VerifyParams
import com.dalrarix.network.params.VerifyParamsType
import com.dalrarix.network.params.VerifyPasswordReq
import com.dalrarix.network.params.VideoInfo
import com.dalrarix.network.params.VideoProgressReq
import com.dalrarix.network.response.BaseResponse
import com.dalrarix.network.response.PageableData

import com.dalrarix.network.model.PageRecordResp

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every method is a suspend function, so it must be called from a coroutine. Replies are decoded
 * straight into the declared type, which is either a BaseResponse wrapper, BaseFlatResponse, or a
 * bare type such as LoginResponse, MindMappingResponse, PdfResponse or CaptchaGetResult. The
 * declared type must match the JSON the server sends, because the converter fills it field by
 * field.
 */
interface ApiService {
    /**
     * This is one of only two methods here with RequestTimeout, with connect and read values of
     * 3000; generateKnowledgePpt is the other. sourceType is an Int sent as decimal text, so
     * sourceType 2 appends sourceType=2 next to docId and sourceId. The path has no leading slash,
     * so it resolves under the base URL's path.
     */
    @RequestTimeout(connectTimeout = 3000, readTimeout = 3000)
    @GET("api/chapter")
    suspend fun getChapter(
        @Query("docId") docId: String,
        @Query("sourceId") sourceId: String,
        @Query("sourceType") sourceType: Int
    ):BaseResponse<ChapterResp>
    
    /**
     * Callers pass the token explicitly as a header named token. Methods without such a parameter
     * send no token header from this interface. The export parameters become the body, and the
     * reply is read as MindMappingResponse with no BaseResponse wrapper.
     */
    @POST("api/export/pdf/submit/ai-search")
    suspend fun submitAiSearchPdfExport(
        @Header("token")token:String,
        @Body params: SearchParams.ExportParams
    ): MindMappingResponse

    // 撤销PIN
    @DELETE("/api/article/{id}/unpin")
    suspend fun unpinArticle(
        @Path("id") id: String
    ): BaseFlatResponse
    
    /**
     * This method shares its verb and path with moveArticleToTopicFile and differs only in the
     * declared reply, BaseResponse<Any> here and BaseFlatResponse there. The final segment,
     * topicId, is literal text and not a placeholder. The target topic travels inside
     * MoveTopicArticleReq.
     */
    @POST("api/file/{articleId}/pro/topicId")
    suspend fun moveArticleToTopic(
        @Path("articleId") articleId: String,
        @Body topic: MoveTopicArticleReq
    ): BaseResponse<Any>

    /**
     * The leading slash makes this resolve from the host root, while getChapter's relative
     * api/chapter resolves under the base URL's path. The reply is a PptChapterVO, the same type
     * getChapterDetail returns by chapter id.
     */
    @GET("/api/chapter/webpage")
    suspend fun getChapterWebpage(
        @Query("docId") docId: String
    ):BaseResponse<PptChapterVO>

    /**
     * No body is sent. The POST carries only the id in the path, so id "k1" gives
     * /api/knowledge/k1/publish.
     */
    @POST("/api/knowledge/{id}/publish")
    suspend fun publishKnowledge(
        @Path("id") id: String
    ): BaseResponse<Any>

    /**
     * This PUT has no path variable, so the record it updates is identified only by what the
     * UpDurationReq body contains.
     */
    @PUT("/api/ppt/user/info/duration")
    suspend fun updatePptUserDuration(@Body params: UpDurationReq): BaseFlatResponse

    /**
     * Each id fills its own segment, so id "k1" and posterId "p9" give
     * /api/knowledge/k1/poster/p9. Retrofit percent-encodes path values, so a slash inside an id
     * becomes %2F and does not start a new segment.
     */
    @DELETE("/api/knowledge/{id}/poster/{posterId}")
    suspend fun deleteKnowledgePoster(
        @Path("id") id: String,
        @Path("posterId") posterId: String
    ): BaseResponse<Any>

    /**
     * The token header is the only caller-supplied input. No query string is sent, and the data is
     * typed SearchParams.ResearchUseData.
     */
    @GET("api/usage")
    suspend fun getUsage(
        @Header("token") token: String,
    ):BaseResponse<SearchParams.ResearchUseData>

    /**
     * 清理草稿配置
     */
    @POST("/api/vtt/draft/config/clear")
    suspend fun clearVttDraftConfig(
        @Body type: TypeReq
    ): BaseResponse<Any>

    /**
     * This is one of three batch deletions on the recent play list, each with its own body type.
     * DeletePptPlaylistReq goes to delete-batch, DeletePptPlaylistReqV2 to delete-batch-v2 and
     * DeletePptPlaylistReqV3 to delete-result-batch. The body is serialized as given, so the
     * object must match the path it is sent to.
     */
    @POST("/api/ppt/recent_play_list/delete-batch")
    suspend fun deletePptPlaylistBatch(
        @Body params: DeletePptPlaylistReq
    ): BaseResponse<Any>

    /**
     * chapterId defaults to null, and Retrofit drops null query values. A call with no argument
     * therefore sends a bare /api/chapter/setting with no chapterId parameter, while chapterId
     * "c1" appends ?chapterId=c1.
     */
    @GET("/api/chapter/setting")
    suspend fun getChapterSetting(
        @Query("chapterId") chapterId: String?=null
    ):BaseResponse<ChapterSetting>

    /**
     * 生成PPT视频
     */
    @POST("/ppt-generate-video")
    suspend fun generatePptVideo(@Body params: PptGenerateVideoReq): BaseResponse<String>

    /**
     * 保存草稿配置
     */
    @POST("/api/vtt/draft/config")
    suspend fun saveVttDraftConfig(@Body config: InterviewCache): BaseResponse<Any>
    
    /**
     * The share request is serialized as the body. The id only selects the path segment, and the
     * data is typed String.
     */
    @POST("api/search-v2/{id}/share")
    suspend fun shareSearchV2(
        @Path("id")id:String,
        @Body share: SearchV2ShareReq
    ):BaseResponse<String>

    /**
     * This returns the whole poster list in one call. createKnowledgePoster and getPosterStatus
     * address the same knowledge id and yield single TopicPoster items.
     */
    @GET("/api/knowledge/{id}/posters")
    suspend fun getKnowledgePosters(
        @Path("id") id: String
    ): BaseResponse<List<TopicPoster>>

    /**
     * DeleteTopicReq is reused as the body for a copy. copyFile, moveFile, trashFiles,
     * trashTopics, quitKnowledge and trashKnowledge all send this type, so changing that class
     * changes all six requests.
     */
    @POST("api/file/{dirId}/copy")
    suspend fun copyFile(
        @Path("dirId") dirId:String,
        @Body topic: DeleteTopicReq
    ): BaseFlatResponse

    /**
     * The id fills the path and RenameBookReq carries the change. renameTopic and renameFile use
     * their own request types on parallel rename paths, and renameFile alone returns the updated
     * FileContent.
     */
    @POST("api/book/{id}/rename")
    suspend fun renameBook(
        @Path("id") id: String,
        @Body params: RenameBookReq
    ): BaseFlatResponse

    /**
     * Here chapterId is required and always sent, unlike getChapterSetting, where it may be
     * omitted.
     */
    @GET("/api/chapter/statistics")
    suspend fun getChapterStatistics(
        @Query("chapterId") chapterId: String
    ):BaseResponse<ChapterStatistics>

    /**
     * The books affected are whatever RemoveShareBookBatchReq lists. No id appears in the path.
     */
    @POST("/api/book/remove-share-ppt/batch")
    suspend fun removeSharePptBatch(
        @Body request: RemoveShareBookBatchReq
    ): BaseResponse<Any>

    /**
     * 删除知识点QA
     */
    @DELETE("/api/knowledge/{id}/qa/{qaId}")
    suspend fun deleteKnowledgeQa(
        @Path("id") id: String,
        @Path("qaId") qaId: String
    ): BaseFlatResponse

    /**
     * This POST has no body and no token parameter. logoutUser posts to /logout, outside /api, and
     * decodes the same BaseResponse<LoginResponse>.
     */
    @POST("/api/logout")
    suspend fun logout(): BaseResponse<LoginResponse>

    /**
     * 知识社区接口
     */
    @GET("/api/knowledge/{id}/articles")
    suspend fun getKnowledgeArticles(
        @Path("id") id: String,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): BaseResponse<NewArticleData>

    /**
     * Paging uses pageIndex and pageSize, both plain Ints with no defaults, so the caller picks
     * the page origin. pageIndex 0 with pageSize 20 appends ?pageIndex=0&pageSize=20.
     */
    @GET("/api/knowledge/{id}/cooperator")
    suspend fun getKnowledgeCooperators(
        @Path("id") id: String,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): BaseResponse<TopicCooperatorData>

    /**
     * SendCommentReq is the JSON body, and the reply is flat. getChapterComments reads the
     * comments back from the relative api/chapter/{id}/comment path, paging by pageNumber.
     */
    @PUT("/api/chapter/{id}/comment")
    suspend fun sendChapterComment(
        @Path("id") id: String,
        @Body params: SendCommentReq
    ): BaseFlatResponse

    /**
     * This takes the same id and SearchPptShareReq body as createSearchPptShare, but posts to
     * download-share and decodes a DownloadSharePpt instead of a String.
     */
    @POST("/api/search-ppt/{id}/download-share")
    suspend fun createSearchPptDownloadShare(
        @Path("id") id: String,
        @Body params: SearchPptShareReq
    ): BaseResponse<DownloadSharePpt>

    /**
     * The body is a raw Map<String, String>, so no type checks the key names. A misspelled key is
     * serialized as is into the JSON object.
     */
    @POST("/api/knowledge/{id}/article")
    suspend fun addKnowledgeArticle(
        @Path("id") id: String,
        @Body params: Map<String, String>
    ): BaseResponse<Any>

    /**
     * There are no parameters. All cover images come back inside one ImageData.
     */
    @GET("api/cover-images")
    suspend fun getCoverImages(): BaseResponse<ImageData>

    /**
     * The DELETE is keyed only by the path id, with the explicit token header. addSourcePreference
     * and getSourcePreferences use the same header on the relative api/source-preference path.
     */
    @DELETE("api/source-preference/{id}")
    suspend fun deleteSourcePreference(
        @Header("token") token: String,
        @Path("id") id: String
    ): BaseFlatResponse

    /**
     * The body defaults to an empty map, so readTopicUpdate(id) still sends a body: an empty JSON
     * object under a JSON converter. Kotlin fills the default before the call reaches Retrofit.
     */
    @POST("/api/knowledge/{id}/read")
    suspend fun readTopicUpdate(
        @Path("id") id: String,
        @Body params: Map<String, String> = emptyMap()
    ): BaseResponse<Any>

    /**
     * PptPublishReq goes as the body of a PUT on the relative path. publishArticle uses the same
     * verb pattern but sends no body.
     */
    @PUT("api/ppt/{pptId}/publish")
    suspend fun publishPpt(
        @Path("pptId") pptId: String,
        @Body req: PptPublishReq
    ): BaseFlatResponse

    /**
     * The body comes before the path value in the parameter list. Retrofit matches parameters by
     * annotation, not position, so the order does not matter. createSearchTemplate posts the same
     * CustomDataItem with no id.
     */
    @POST("/api/search-template/{id}")
    suspend fun updateSearchTemplateItem(
        @Body params: CustomDataItem,
        @Path("id") id: String
    ): BaseResponse<CustomDataItem>

    /**
     * This sends no body and takes no parameters. The path sits under /user, outside /api, like
     * updateUser and registerUser.
     */
    @POST("/user/logoff")
    suspend fun deleteUserAccount(): BaseResponse<LoginResponse>

    /**
     * A PUT adds the favorite, and unfavoriteKnowledgeMoment sends a DELETE to the identical path.
     * Only the verb tells the two apart.
     */
    @PUT("/api/knowledge/moment/{momentId}/favorite")
    suspend fun favoriteKnowledgeMoment(
        @Path("momentId") momentId: String
    ): BaseFlatResponse

    /**
     * CreateApiReq is sent as the body, and the data is typed CreateApiResp.
     */
    @POST("api/edit_api_key")
    suspend fun editApiKey(@Body params: CreateApiReq): BaseResponse<CreateApiResp>

    /**
     * This is a multipart PUT. file and cover are required, while publicId is nullable, and
     * Retrofit skips a null part, so passing null sends a two-part body. The caller sets each
     * part's name and content type when building the MultipartBody.Part.
     */
    @Multipart
    @PUT("api/file/{id}/video/publish")
    suspend fun publishFileVideo(
        @Path("id") id: String,
        @Part file: MultipartBody.Part,
        @Part cover: MultipartBody.Part,
        @Part publicId: MultipartBody.Part?
    ): BaseFlatResponse

    /**
     * referenceId fills the path. The reply's SearchParams.ReferenceItem is the same type
     * getPptPageHighlight returns for a PPT page id.
     */
    @GET("api/reference/{referenceId}")
    suspend fun getReference(
        @Path("referenceId") referenceId: String
    ): BaseResponse<SearchParams.ReferenceItem>

    /**
     * 获取节假日信息
     */
    @GET("/api/festival")
    suspend fun getFestivals(
        @Query("year") year: Int
    ): BaseResponse<List<SearchParams.HolidayInfo>>

    /**
     * 检查文件是否可下载
     */
    @POST("/api/file/check-download-size")
    suspend fun checkFileDownloadSize(@Body request: CheckDownloadSizeReq): BaseResponse<Long>

    /**
     * This writes a VideoProgressReq for the file id. getFileVideoProgress sends a GET to the same
     * path and decodes an Int.
     */
    @POST("/api/file/{id}/video/progress")
    suspend fun updateFileVideoProgress(
        @Path("id") id: String,
        @Body req: VideoProgressReq
    ): BaseFlatResponse

    /**
     * 请求TTS配音
     */
    @POST("/api/tts")
    suspend fun requestTextToSpeech(
        @Body params: PptVoiceReq
    ): BaseResponse<PptVoice>

    /**
     * The Kotlin name is key, but it goes on the wire as configKey. The data is a list of
     * ScholarFilterConfig, so a single key may yield several entries or none.
     */
    @GET("api/meta-config/by-key")
    suspend fun getMetaConfigByKey(
        @Query("configKey") key: String
    ): BaseResponse<List<ScholarFilterConfig>>

    /**
     * The PUT sends a whole ChapterSetting and receives one back, the same type getChapterSetting
     * returns.
     */
    @PUT("/api/chapter/setting")
    suspend fun updateChapterSetting(@Body params: ChapterSetting): BaseResponse<ChapterSetting>

    /**
     * Both values are substituted inside the same segment, so id "7" and type "x" give
     * /api/presentation/7/export-x-create-task. getPresentationExportProgress uses the same
     * export-{type} pattern with a progress suffix and a taskId query.
     */
    @POST("/api/presentation/{id}/export-{type}-create-task")
    suspend fun createPresentationExportTask(
        @Path("id") id:String,
        @Path("type") type:String)
    : BaseResponse<String>

    /**
     * 获取书架列表
     */
    @GET("/api/book/v2")
    suspend fun getBookshelf(
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int,
        @Query("s") s: String,
        @Query("type") type: String,
        @Query("parentId") parentId: String
    ): BaseResponse<BookshelfResp>

    //更新快查目录名
    @PUT("api/knowledge/{topicId}/file")
    suspend fun updateKnowledgeFile(
        @Path("topicId")path: String,
        @Body req: CreateTopicFolderReq
    ): BaseResponse<QuestionAnswer>

    /**
     * The reply is decoded directly as CaptchaCheckResult with no BaseResponse wrapper, as
     * getCaptcha decodes CaptchaGetResult.
     */
    @POST("/api/captcha/check")
    suspend fun checkCaptcha(
       @Body request: CaptchaCheckParams
    ): CaptchaCheckResult

    /**
     * The request has a single multipart part, whose name and content type come from how the
     * caller built it. The data is typed String.
     */
    @Multipart
    @POST("api/uploadImage")
    suspend fun uploadImage(
        @Part file: MultipartBody.Part
    ): BaseResponse<String>

    /**
     * This relative path has no api prefix, and the reply is decoded directly as
     * RenderImageResponse.
     */
    @POST("render-image")
    suspend fun renderImage(
        @Body request: RenderImageReq
    ): RenderImageResponse

    /**
     * This returns one TopicPoster for the pair of ids. createKnowledgePoster yields the same
     * type, and getKnowledgePosters returns a list of them.
     */
    @GET("/api/knowledge/{id}/poster-status/{posterId}")
    suspend fun getPosterStatus(
        @Path("id") id: String,
        @Path("posterId") posterId: String
    ): BaseResponse<TopicPoster>

    /**
     * The url is sent as a query value, which Retrofit percent-encodes, so characters such as & or
     * ? inside it stay within the single url parameter.
     */
    @GET("/api/book/url")
    suspend fun getBookByUrl(
        @Query("url") url: String
    ): BaseResponse<BookInfo>

    /**
     * This is a GET by article id decoded as ArticleInfoData. deleteArticle, pinArticle,
     * unpinArticle and importArticle address the same id on related paths.
     */
    @GET("/api/article/{id}")
    suspend fun getArticle(@Path("id") id: String): BaseResponse<ArticleInfoData>

    /**
     * This writes a PptPageRecord for one result inside a session. getReadPosition reads the same
     * path but decodes a ReadPosition, so the type written and the type read differ.
     */
    @PUT("/api/session/{id}/result/{resultId}/explain/read-position")
    suspend fun updateReadPosition(
        @Path("id") id: String,
        @Path("resultId") resultId: String,
        @Body request: PptPageRecord
    ): BaseResponse<Any>

    /**
     * RewriteMsgReq is the body, and the data is a String. rewriteQuestion sits on a neighbouring
     * thinking-search path but also sends a token header.
     */
    @POST("/api/thinking-search/rewrite-message")
    suspend fun rewriteMessage(
        @Body request: RewriteMsgReq
    ): BaseResponse<String>

    /**
     * The paging query is part of the path literal, so every call asks for pageIndex=0 and
     * pageSize=20. No later page can be requested through this method.
     */
    @GET("/api/session/{sessionId}/children?pageIndex=0&pageSize=20")
    suspend fun getSessionChildren(
        @Path("sessionId") sessionId: String
    ): BaseResponse<SearchParams.Voice2TextAnswerData>

    /**
     * This GET sends the token header and decodes LoginResponse directly, as
     * stopFixedPointResearch does for its own search id.
     */
    @GET("/api/session/{searchId}/stop")
    suspend fun stopSession(
        @Header("token") token: String,
        @Path("searchId") searchId: String
    ): LoginResponse

    /**
     * ModifyTopicReq is posted for the knowledge id, and the reply's data is untyped Any.
     */
    @POST("/api/knowledge/{id}/info")
    suspend fun updateKnowledgeInfo(
        @Path("id") id: String,
        @Body req: ModifyTopicReq
    ): BaseResponse<Any>

    /**
     * The path id and the GroupBookBatchReq body are both sent. removeBookGroupBatch instead posts
     * a RemoveBatchReq to /api/book/group/batch without an id.
     */
    @POST("/api/book/{id}/group-batch")
    suspend fun groupBooksBatch(
        @Path("id") id: String,
        @Body request: GroupBookBatchReq
    ): BaseResponse<Any>

    /**
     * This PUT goes to the bare /api/article, so whatever identifies the article must be inside
     * ChangeArticleTitleReq.
     */
    @PUT("/api/article")
    suspend fun updateArticleTitle(@Body params: ChangeArticleTitleReq): BaseFlatResponse

    /**
     * 获取课程章节问题列表
     */
    @GET("/api/ppt/{id}/question")
    suspend fun getPptQuestions(
        @Path("id") id: String,
        @Query("pageNumber") pageNumber: Int,
        @Query("pageSize") pageSize: Int
    ): BaseResponse<List<PageQuestions>>

    /**
     * The camel-case fixTitle segment is sent exactly as written. FixTitleReq is the body and the
     * reply is flat.
     */
    @POST("/api/result/{id}/fixTitle")
    suspend fun fixResultTitle(
        @Path("id") id: String,
        @Body params: FixTitleReq
    ): BaseFlatResponse

    /**
     * The batch trash is described entirely by DeleteTopicReq, with no id in the path.
     */
    @POST("api/file/trash")
    suspend fun trashFiles(
        @Body topic: DeleteTopicReq
    ): BaseFlatResponse

    /**
     * The body parameter is listed before the path value, which Retrofit accepts. The Kotlin name
     * dirId fills the dirRootId placeholder, because the annotation name decides the match.
     */
    @PUT("api/file/{dirRootId}/chunk")
    suspend fun uploadFileChunk(
        @Header("token") token: String,
        @Body req: CreateChunkReq,
        @Path("dirRootId") dirId:String,
    ): BaseResponse<FileContent>

    /**
     * Both codes travel percent-encoded in the query string, and the data is a Boolean.
     */
    @GET("/api/dx-login")
    suspend fun dxLogin(
        @Query("accessCode") accessCode: String,
        @Query("authCode") authCode: String
    ):BaseResponse<Boolean>

    /**
     * The path literal fixes page 0 and size 9999 for every call. pwd is nullable and omitted when
     * null, leaving only ?pageIndex=0&pageSize=9999, while pwd "x" adds &pwd=x.
     */
    @GET("api/file/{dirRootId}/folder?pageIndex=0&pageSize=9999")
    suspend fun getFileFolder(
        @Path("dirRootId") topicId: String,
        @Query("pwd") password: String?,
    ): BaseResponse<KnowledgeList>

    /**
     * The data is a single Int. markMessageRead acts on one message, keyed by a Long id.
     */
    @GET("/api/message/unread-count")
    suspend fun getUnreadMessageCount(): BaseResponse<Int>

    /**
     * All four query values are required and non-null. An empty s is still sent as s=, because
     * only null values are dropped.
     */
    @GET("/api/knowledge/page")
    suspend fun getKnowledgePage(
        @Query("source") source: String,
        @Query("s") s: String,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): BaseResponse<KnowledgeListData>
    
    /**
     * A POST, not a DELETE, removes the groups listed in RemoveBatchReq, the same body type
     * removeBooks sends to its own path.
     */
    @POST("/api/book/group/batch")
    suspend fun removeBookGroupBatch(
        @Body request: RemoveBatchReq
    ): BaseResponse<Any>

    /**
     * Paging uses pageNumber instead of pageIndex, as getPptQuestions also does, while most other
     * lists here page by pageIndex.
     */
    @GET("api/chapter/{id}/comment")
    suspend fun getChapterComments(
        @Path("id") id: String,
        @Query("pageNumber") pageNumber: Int,
        @Query("pageSize") pageSize: Int
    ): BaseResponse<List<PptComment>>

    /**
     * This returns PptChapterVO, the same type as getChapterWebpage, but keyed by chapter id in
     * the path instead of docId in the query.
     */
    @GET("/api/chapter/{id}")
    suspend fun getChapterDetail(@Path("id") id: String): BaseResponse<PptChapterVO>

    /**
     * The body is SearchParams.SearchExtraParams, the same type createMindMapping and
     * extractEvents send. Each endpoint decodes a different result: PeopleData here, a String for
     * mind mapping and EventData for events.
     */
    @POST("/api/entity-extraction")
    suspend fun extractEntities(
        @Body params: SearchParams.SearchExtraParams
    ):BaseResponse<SearchParams.PeopleData>

    /**
     * searchID fills the path, and the data is typed String.
     */
    @GET("/api/session/{searchID}/shareKey")
    suspend fun getSessionShareKey(
        @Path("searchID") searchId: String
    ):BaseResponse<String>

    /**
     * SummaryTitleReq is shared with extractVttTitle and extractVttQuestions on the same
     * /api/vtt/{id} base. Here the data is a Boolean.
     */
    @POST("/api/vtt/{id}/is-interview")
    suspend fun updateVttIsInterview(
        @Path("id") id: String,
        @Body req: SummaryTitleReq
    ): BaseResponse<Boolean>

    /**
     * The token header is the only input, and the data is typed DemoData.
     */
    @GET("/api/dalrarix-ai-config")
    suspend fun getDalrarixAiConfig(
        @Header("token") token: String
    ): BaseResponse<DemoData>

    /**
     * This returns GPptChapter for the presentation id. getPresentationShare reads a String from
     * the sibling share path.
     */
    @GET("/api/presentation/{id}")
    suspend fun getPresentation(@Path("id") id: String)
    : BaseResponse<GPptChapter>

    /**
     * This is the only PATCH in the interface. uid fills a path under /user, outside /api, and
     * ModifyUserInfoReq is the body.
     */
    @PATCH("/user/{uid}")
    suspend fun updateUser(
        @Path("uid") uid: String,
        @Body params: ModifyUserInfoReq
    ): BaseFlatResponse

    /**
     * Feedback is the body. The data is typed LoginResponse inside the BaseResponse wrapper.
     */
    @POST("api/feed-back")
    suspend fun submitFeedback(@Body params: Feedback): BaseResponse<LoginResponse>

    /**
     * This DELETE ends in unfavorite, while favoriteConversationMessage POSTs to the same message
     * path ending in favorite.
     */
    @DELETE("/api/knowledge/conversation/message/{id}/unfavorite")
    suspend fun unfavoriteConversationMessage(
        @Path("id") id: String
    ): BaseFlatResponse

    /**
     * 获取我的课程列表
     */
    @GET("/api/ppt/recent_play_list_v2")
    suspend fun queryPptPlaylistV2(
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int =10
    ): BaseResponse<List<PptLastReadData>>

    //问题推荐
    @POST("api/thinking-search/questionnaire")
    suspend fun submitQuestionnaire(
        @Header("token") token: String,
        @Body req: QuestionnaireReq
    ): BaseResponse<List<QuestionData>>

    /**
     * There is no input, and the data is a Boolean.
     */
    @GET("/api/reward-share/check")
    suspend fun checkRewardShare(): BaseResponse<Boolean>
    
    /**
     * SearchParams.QuestionParams is the body, and the reply is decoded directly as
     * MindMappingResponse. Unlike submitAiSearchPdfExport, which returns the same type, no token
     * header is sent.
     */
    @POST("api/question")
    suspend fun askQuestion(@Body params: SearchParams.QuestionParams): MindMappingResponse

    /**
     * The path is under /admin, not /api, and EventReq is the body.
     */
    @POST("/admin/user/event_report")
    suspend fun reportEvent(@Body params: EventReq): BaseFlatResponse

    /**
     * 知识库生成PPT
     */
    @RequestTimeout(connectTimeout = 3000, readTimeout = 3000)
    @POST("/api/knowledge/{id}/generatePpt")
    suspend fun generateKnowledgePpt(
        @Path("id") id: String,
        @Body params: GeneratePptReq
    ): BaseResponse<GeneratePptResp>

    /**
     * TranslateParams go in and String data comes out. translatePdfContent is a separate endpoint
     * with its own TranslateReq and TranslateResp.
     */
    @POST("/api/translate/abstract")
    suspend fun translateAbstract(
        @Body params: SearchParams.TranslateParams
    ): BaseResponse<String>

    /**
     * This mirrors updateKnowledgeFile, with the same CreateTopicFolderReq body and QuestionAnswer
     * result, but under api/topic instead of api/knowledge. The Kotlin name path fills the topicId
     * placeholder.
     */
    @PUT("api/topic/{topicId}/file")
    suspend fun updateTopicFile(
        @Path("topicId")path:String,
        @Body req: CreateTopicFolderReq
    ): BaseResponse<QuestionAnswer>

    /**
     * 删除合作者
     */
    @DELETE("/api/knowledge-cooperator/{id}")
    suspend fun deleteKnowledgeCooperator(
        @Path("id") id: String
    ): BaseResponse<Any>

    /**
     * The data is a list of FileContent, so one import can produce several files or an empty list.
     */
    @POST("/api/file/{id}/system-import")
    suspend fun importSystemFile(
        @Path("id") id: String,
        @Body req: SystemImportReq
    ): BaseResponse<List<FileContent>>

    /**
     * The mind-mapping data arrives as a String. createMindMapping also yields a String, but from
     * a POST carrying SearchExtraParams.
     */
    @GET("/api/search-result/{id}/mind-mapping")
    suspend fun getSearchMindMapping(@Path("id") id: String): BaseResponse<String>

    /**
     * The body is a Map<String, String> with untyped keys, and the result is a single
     * TopicCooperator. Removal goes through deleteKnowledgeCooperator, whose path base is
     * /api/knowledge-cooperator rather than /api/knowledge.
     */
    @POST("/api/knowledge/{id}/cooperator")
    suspend fun addKnowledgeCooperator(
        @Path("id") id: String,
        @Body params: Map<String, String>
    ): BaseResponse<TopicCooperator>

    /**
     * This DELETE by session id decodes LoginResponse directly, as stopSession does.
     */
    @DELETE("/api/session/{searchID}")
    suspend fun deleteSession(@Path("searchID") searchId: String): LoginResponse

    /**
     * CitationReq is posted and CitationData comes back. The result id is not in the path.
     */
    @POST("/api/search-result")
    suspend fun createSearchResult(@Body params: CitationReq): BaseResponse<CitationData>

    /**
     * This is the same route as moveArticleToTopic but with a flat reply. The caller chooses by
     * the response type it needs to read.
     */
    @POST("api/file/{articleId}/pro/topicId")
    suspend fun moveArticleToTopicFile(
        @Path("articleId") articleId: String,
        @Body topic: MoveTopicArticleReq
    ): BaseFlatResponse
    
    /**
     * The id is a Long, unlike the String ids elsewhere. Retrofit writes it in decimal, so 42
     * gives /api/message/read/42.
     */
    @POST("/api/message/read/{id}")
    suspend fun markMessageRead(@Path("id") id: Long): BaseFlatResponse

    /**
     * The token header is sent with the ReWriteQuestionReq body, and the data is a String.
     */
    @POST("api/thinking-search/rewrite-question")
    suspend fun rewriteQuestion(
        @Header("token") token: String,
        @Body req: ReWriteQuestionReq
    ): BaseResponse<String>

    /**
     * md5 defaults to null, and a null part is skipped, so a caller that leaves it out sends only
     * the file and size parts. The reply is one BookshelfResp.Content.
     */
    @Multipart
    @PUT("api/book/addLocalFile")
    suspend fun uploadBookFile(
        @Part file: MultipartBody.Part,
        @Part size: MultipartBody.Part,
        @Part md5: MultipartBody.Part? = null
    ): BaseResponse<BookshelfResp.Content>

    /**
     * ShareImageReq is the body, and the data is a String. createConversationShareImage is the
     * conversation-message counterpart.
     */
    @POST("/api/knowledge/{id}/share-img")
    suspend fun createKnowledgeShareImage(
        @Path("id") id: String,
        @Body params: ShareImageReq
    ): BaseResponse<String>

    /**
     * The body type is shared with extractEntities and extractEvents, and the data here is a
     * String.
     */
    @POST("/api/mind-mapping")
    suspend fun createMindMapping(
        @Body params: SearchParams.SearchExtraParams
    ): BaseResponse<String>

    /**
     * The Kotlin names password and password2 differ from their wire names, shareKey and pwd. Both
     * are non-null, so both are always sent, with an empty string giving shareKey= or pwd=.
     * getTopicDetailByKey has the same shape under api/knowledge.
     */
    @GET("api/topic/{topicId}/detail")
    suspend fun getTopicDetail(
        @Path("topicId") topicId: String,
        @Query("shareKey") password: String,
        @Query("pwd") password2: String,
    ): BaseResponse<SubjectData>

    /**
     * 获取知识库简单列表
     */
    @GET("api/knowledge/simple")
    suspend fun getKnowledgeSimpleList(): BaseResponse<List<TopicSimpleResp>>

    /**
     * Categories are fetched with a POST whose body is CategoryReq, and the data is CategoryResp.
     */
    @POST("api/image-category")
    suspend fun getImageCategories(@Body params: CategoryReq): BaseResponse<CategoryResp>

    /**
     * 获取PPTX进度
     */
    @GET("/api/ppt/{id}/pptx-progress")
    suspend fun getPptxProgress(
        @Path("id") id: String,
        @Query("key") key: String
    ): BaseResponse<PptVideoProgress>

    /**
     * This uses the same path as getBranchedChat, decoding TopicChat here and SearchChat there.
     * The server's JSON has to fit whichever type the caller picks.
     */
    @GET("/api/conversation/{id}/branched-messages")
    suspend fun getBranchedMessages(@Path("id") id: String): BaseResponse<TopicChat>

    /**
     * GeneratePosterReq is posted and one TopicPoster comes back. getPosterStatus can then be
     * called with that poster's id.
     */
    @POST("/api/knowledge/{id}/poster")
    suspend fun createKnowledgePoster(
        @Path("id") id: String,
        @Body params: GeneratePosterReq
    ): BaseResponse<TopicPoster>

    /**
     * Both paging values are required. The reply uses the same KnowledgeListData type as
     * getKnowledgePage.
     */
    @GET("/api/knowledge/editable")
    suspend fun getEditableKnowledge(
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): BaseResponse<KnowledgeListData>

    /**
     * This DELETE by template id pairs with createSearchTemplate and updateSearchTemplateItem on
     * the same /api/search-template base.
     */
    @DELETE("/api/search-template/{id}")
    suspend fun deleteSearchTemplate(@Path("id") id: String): BaseFlatResponse

    /**
     * FileCreditReq is the body, and the data is an Int.
     */
    @POST("/api/file/credit")
    suspend fun consumeFileCredit(
        @Body params: FileCreditReq
    ): BaseResponse<Int>
    /**
     * The reply is decoded directly as CaptchaGetResult. checkCaptcha and verifyCaptcha share the
     * /api/captcha base, with verifyCaptcha decoding LoginResponse.
     */
    @POST("/api/captcha/get")
    suspend fun getCaptcha(@Body request: CaptchaGetParams): CaptchaGetResult

    /**
     * These are paged moments for one knowledge id. momentAnswerList reads moment/answer on the
     * same id with a default page size of 999.
     */
    @GET("/api/knowledge/{id}/moment")
    suspend fun getKnowledgeMoments(
        @Path("id") id: String,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): BaseResponse<TopicMomentData>

    /**
     * Both the ppt id and the question id are path segments, so id "a" with questionId "q" gives
     * /api/ppt/a/question/q.
     */
    @DELETE("/api/ppt/{id}/question/{questionId}")
    suspend fun deletePptQuestion(
        @Path("id") id: String,
        @Path("questionId") questionId: String
    ): BaseFlatResponse


    /**
     * The token header is sent with an UpLoadLog body. Three analytics endpoints take exactly this
     * pair and differ only in their paths.
     */
    @POST("/api/app/analytics/v2/conversion")
    suspend fun uploadAnalyticsConversion(
        @Header("token") token: String,
        @Body req: UpLoadLog
    ): BaseFlatResponse

    /**
     * There is no input, and the data is typed LocationData.
     */
    @GET("/api/my-location")
    suspend fun getMyLocation(): BaseResponse<LocationData>

    /**
     * 获取文档详情
     */
    @GET("/api/document/{id}")
    suspend fun queryDocumentInfo(
        @Path("id") id: String,
        @Query("noCover") noCover: Boolean = true
    ): BaseResponse<DocumentInfo>

    /**
     * referenceId goes in the path, and pageIndex, pageSize, sortBy and order go in the query, all
     * required. getPapersCited has the identical shape on the papersCited segment.
     */
    @GET("api/reference/{referenceId}/paperReference")
    suspend fun getPaperReferences(
        @Path("referenceId") referenceId: String,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int,
        @Query("sortBy") sortBy: String,
        @Query("order") order: String
    ): BaseResponse<PaperResp>

    /**
     * topicId is required, and the data is a list of KnowledgeMistakesTagData.
     */
    @GET("/api/knowledge/mistakes/tag-statistics")
    suspend fun getMistakeTagStatistics(
        @Query("topicId") topicId: String,
    ):BaseResponse<List<KnowledgeMistakesTagData>>

    /**
     * The path literal fixes page 0 and size 9999. s is non-null, so even an empty search sends
     * s=.
     */
    @GET("/api/topic/{id}/search?pageIndex=0&pageSize=9999")
    suspend fun searchTopicFiles(
        @Path("id") id: String,
        @Query("s")s: String,
    ): BaseResponse<KnowledgeList>

    /**
     * The token header, the UploadUrlReq body and the topicId path are all required. One
     * FileContent comes back.
     */
    @PUT("api/knowledge/{topicId}/url")
    suspend fun uploadKnowledgeUrl(
        @Header("token") token: String,
        @Body req: UploadUrlReq,
        @Path("topicId") topicId: String
    ): BaseResponse<FileContent>

    /**
     * This uses the same export-{type} segment as createPresentationExportTask, with taskId as a
     * query. id "7", type "x" and taskId "t" give /api/presentation/7/export-x-progress?taskId=t,
     * and the data is an Int.
     */
    @GET("/api/presentation/{id}/export-{type}-progress")
    suspend fun getPresentationExportProgress(
        @Path("id") id:String,
        @Path("type") type:String,
        @Query("taskId") taskId:String
    ):BaseResponse<Int>


    /**
     * UploadByMdReq is the body, and the Kotlin name path fills dirRootId. uploadFileByUrl uses
     * the same shape with a byUrl segment.
     */
    @PUT("/api/file/{dirRootId}/byMd")
    suspend fun uploadFileByMarkdown(
        @Body req: UploadByMdReq,
        @Path("dirRootId")path:String,
    ): BaseResponse<FileContent>

    /**
     * Retrofit turns type into text with its string conversion, toString unless a converter
     * factory supplies another. content is always sent, and sid is dropped when null.
     */
    @GET("/verify")
    suspend fun verifyCode(
        @Query("type") type: VerifyCodeType,
        @Query("content") content: String,
        @Query("sid") sid: String?
    ): LoginResponse

    /**
     * A GET ends the message stream at this path, and the reply is flat.
     */
    @GET("/api/conversation/message/{id}/stop")
    suspend fun stopMessage(@Path("id") id: String): BaseFlatResponse

    /**
     * ids is a single String, so several ids must already be joined by the caller. The path
     * literal fixes page 0 and size 9999.
     */
    @GET("/api/knowledge/subscription/data/page?pageIndex=0&pageSize=9999")
    suspend fun getSubscriptionUserContent(
        @Query("ids") ids: String
    ): BaseResponse<SubscriptionUserContentData>


    /**
     * This uses the same route as shareTopicWithExtra, which sends a ShareTopicExtraReq instead.
     * Both decode ShareTopicResp.
     */
    @POST("api/topic/{id}/share")
    suspend fun shareTopic(
        @Path("id")id:String,
        @Body share: ShareTopicReq
    ):BaseResponse<ShareTopicResp>

    /**
     * This is the V2 body variant of the play-list batch delete; see deletePptPlaylistBatch for
     * the three variants.
     */
    @POST("/api/ppt/recent_play_list/delete-batch-v2")
    suspend fun deletePptPlaylistBatchV2(
        @Body params: DeletePptPlaylistReqV2
    ): BaseResponse<Any>

    /**
     * shareKey defaults to null. In that case the POST goes out with no query and no body
     * parameter.
     */
    @POST("/api/search-v2/conversation/copy-by-share")
    suspend fun copyByShare(
        @Query("shareKey")password: String? = null
    ):BaseResponse<CopyByShareResp>

    /**
     * 翻译PDF内容
     */
    @POST("api/translate/pdfContent")
    suspend fun translatePdfContent(@Body req: TranslateReq): BaseResponse<TranslateResp>

    /**
     * This fetches a single moment's content by id. getMomentComments pages the comments under the
     * same id.
     */
    @GET("/api/knowledge/moment/{id}")
    suspend fun getMomentContent(
        @Path("id") id: String
    ): BaseResponse<TopicMomentContentItem>

    /**
     * The POST goes to /password, outside /api, with ModifyPasswordReq.
     */
    @POST("/password")
    suspend fun changePassword(@Body params: ModifyPasswordReq): BaseFlatResponse

    /**
     * A PUT with CreateTopicReq creates the topic, and one TopicResp comes back.
     */
    @PUT("api/topic")
    suspend fun createTopic(
        @Body topic: CreateTopicReq
    ): BaseResponse<TopicResp>

    /**
     * This is a multipart PUT with three single parts and a list. Each element of imageList
     * becomes its own part, so an empty list adds none.
     */
    @Multipart
    @PUT("/api/knowledge/{id}/moment")
    suspend fun updateKnowledgeMoment(
        @Path("id") id: String,
        @Part publicId: MultipartBody.Part,
        @Part privateId: MultipartBody.Part,
        @Part content: MultipartBody.Part,
        @Part imageList: List<MultipartBody.Part>
    ): BaseFlatResponse


    /**
     * The token header and SearchParams.PPTShareParams are sent, and the reply is decoded directly
     * as MindMappingResponse.
     */
    @POST("/api/short-url")
    suspend fun createShortUrl(
        @Header("token") token: String,
        @Body params: SearchParams.PPTShareParams
    ): MindMappingResponse

    /**
     * A POST pins the article, and unpinArticle sends a DELETE to the matching unpin path.
     */
    @POST("/api/article/{id}/pin")
    suspend fun pinArticle(
        @Path("id") id: String
    ): BaseFlatResponse

    /**
     * This returns a ModeStatus for the file id.
     */
    @GET("/api/file/{id}/mode-status")
    suspend fun getModeStatus(@Path("id") id:String):BaseResponse<ModeStatus>

    /**
     * 创建搜索模板
     */
    @POST("/api/search-template")
    suspend fun createSearchTemplate(
        @Body params: CustomDataItem
    ): BaseResponse<CustomDataItem>

    /**
     * This is the V3 body variant; see deletePptPlaylistBatch.
     */
    @POST("/api/ppt/recent_play_list/delete-result-batch")
    suspend fun deletePptPlaylistResultBatch(
        @Body params: DeletePptPlaylistReqV3
    ): BaseResponse<Any>

    /**
     * The data is a list of TopicRecentUpdate, which may be empty.
     */
    @GET("/api/knowledge/{id}/recently")
    suspend fun getKnowledgeRecentlyUpdated(
        @Path("id") id: String
    ): BaseResponse<List<TopicRecentUpdate>>

    /**
     * extraTypes is a List, so Retrofit repeats the key once per element. [1, 2] gives
     * extraTypes=1&extraTypes=2, and an empty list adds nothing.
     */
    @GET("/api/search-historyV2")
    suspend fun getSearchHistory(
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int,
        @Query("s") s: String,
        @Query("extraTypes") extraTypes: List<Int>
    ):BaseResponse<SearchParams.HistoryData>

    /**
     * The Kotlin name path fills topicId, and ChangeByUserReq is the body.
     */
    @PUT("api/topic/{topicId}/by-user")
    suspend fun changeTopicByUser(
        @Path("topicId")path:String,
        @Body req: ChangeByUserReq
    ): BaseFlatResponse

    /**
     * 知识界删除
     */
    @POST("api/topic/trash")
    suspend fun trashTopics(
        @Body topic: DeleteTopicReq
    ): BaseFlatResponse

    // 清理红点
    @POST("/api/clear-topic-red-dot")
    suspend fun clearTopicRedDot(): BaseResponse<Any>

    /**
     * The request mixes a header, a path value and two required query values. searchId "s1",
     * languageDomain "a" and engineType "b" give
     * /api/group/s1/session?languageDomain=a&engineType=b.
     */
    @GET("/api/group/{searchId}/session")
    suspend fun getGroupSession(
        @Header("token") token: String,
        @Path("searchId") searchId: String,
        @Query("languageDomain") languageDomain: String,
        @Query("engineType") engineType: String
    ): BaseResponse<SearchParams.SearchData>

    /**
     * The data is a single Int.
     */
    @GET("/api/solve-problem-share-reward")
    suspend fun getSolveProblemShareReward(): BaseResponse<Int>

    /**
     * Groups come back as BookshelfResp.Content items, the same type createBookGroup returns for
     * one new group.
     */
    @GET("/api/book/groups")
    suspend fun getBookGroups():BaseResponse<List<BookshelfResp.Content>>


    /**
     * This returns a PDFStatus for the file id.
     */
    @GET("/api/file/{id}/pdf/status")
    suspend fun getPdfStatus(@Path("id") id: String):BaseResponse<PDFStatus>

    /**
     * This DELETE reverses favoriteComment's PUT on the same path.
     */
    @DELETE("/api/comment/{id}/favorite")
    suspend fun unfavoriteComment(
        @Path("id") id: String
    ): BaseResponse<Any>

    /**
     * 获取PPT分享H5 H5链接
     */
    @GET("/api/presentation/{id}/share")
    suspend fun getPresentationShare(@Path("id") id: String): BaseResponse<String>

    /**
     * The style id fills the path, and the data is a String. createCustomImageStyle returns an
     * ImageStyleData.
     */
    @GET("api/custom-image-style/{id}/style")
    suspend fun getCustomImageStyle(@Path("id") id: String): BaseResponse<String>

    /**
     * ModifyPptPageReq is sent as the body of a PUT on the page id.
     */
    @PUT("/api/presentation-page/{id}")
    suspend fun updatePresentationPage(
        @Path("id") id: String,
        @Body params: ModifyPptPageReq
    ):BaseResponse<Any>

    /**
     * A single multipart file is posted under the knowledge id.
     */
    @Multipart
    @POST("/api/knowledge/{id}/poster-upload")
    suspend fun uploadKnowledgePoster(
        @Path("id") id: String,
        @Part file: MultipartBody.Part
    ): BaseResponse<Any>

    /**
     * See logout, which posts to /api/logout and decodes the same type.
     */
    @POST("/logout")
    suspend fun logoutUser(): BaseResponse<LoginResponse>

    /**
     * 获取搜索会话详情
     */
    @GET("/api/session/{searchID}")
    suspend fun searchByHistory(
        @Path("searchID") searchId: String,
        @Query("shareKey") shareKey: String? = null
    ): BaseResponse<SearchParams.SearchData>

    /**
     * This returns a SearchParams.TopicSearchData for the directory id.
     */
    @GET("api/file/{dirId}/classify-task")
    suspend fun getFileClassifyTask(@Path("dirId") dirId: String): BaseResponse<SearchParams.TopicSearchData>

    /**
     * The token is passed through a header parameter named path. The data maps String keys to Int
     * values. getFileProgressBatchV4 sends the same QueryProgressReq but maps to TaskProgress.
     */
    @POST("api/file/progress/batch")
    suspend fun getFileProgressBatch(
        @Header("token")path:String,
        @Body req: QueryProgressReq,
    ): BaseResponse<Map<String,@JvmSuppressWildcards Int>>


    /**
     * This returns a PptUserAnswerData for the chapter id.
     */
    @GET("api/chapter/{id}/exam/rank")
    suspend fun getChapterExamRank(@Path("id") id: String)
    : BaseResponse<PptUserAnswerData>

    /**
     * This is paged by pageIndex and pageSize, and the data is wrapped in PageableData.
     */
    @GET("/api/knowledge/moment/{id}/comments")
    suspend fun getMomentComments(@Path("id") id: String,
                                  @Query("pageIndex") pageIndex: Int,
                                  @Query("pageSize") pageSize: Int
    ): BaseResponse<PageableData<TopicMomentContentItem>>

    /**
     * There is no input, and the data is typed PPTSettingData.
     */
    @GET("/api/ppt/config")
    suspend fun getPptConfig():BaseResponse<PPTSettingData>

    /**
     * The reply is decoded directly as SearchParams.PodCastData, without a wrapper.
     */
    @GET("api/podcast-recommend")
    suspend fun getPodcastRecommend(
        @Header("token") token: String
    ): SearchParams.PodCastData

    /**
     * This POST has no body, only the moment id.
     */
    @POST("/api/knowledge/moment/{id}/question/ignore")
    suspend fun ignoreMomentQuestion(
        @Path("id") id: String
    ): BaseFlatResponse

    /**
     * isVip is sent under the wire name v4. It is nullable and dropped when null, while true and
     * false become v4=true and v4=false.
     */
    @GET("api/topic")
    suspend fun getTopics(
        @Query("v4") isVip: Boolean?
    ): BaseResponse<List<TopicResp>>

    /**
     * This reads a ReadPosition, while updateReadPosition writes a PptPageRecord to the same path.
     */
    @GET("/api/session/{id}/result/{resultId}/explain/read-position")
    suspend fun getReadPosition(
        @Path("id") id: String,
        @Path("resultId") resultId: String
    ): BaseResponse<ReadPosition>

    /**
     * The reply is decoded directly as UserDataInfo.
     */
    @GET("/api/my-info")
    suspend fun getMyInfo():UserDataInfo

    /**
     * The token header and the question query are both required.
     */
    @GET("/api/official-website")
    suspend fun getOfficialWebsite(@Header("token") token: String, @Query("question") question: String): BaseResponse<SearchParams.OfficialWebsite>

    /**
     * 删除评论
     */
    @DELETE("/api/comment/{commentId}")
    suspend fun deleteComment(@Path("commentId") commentId: String): BaseFlatResponse

    /**
     * Paging uses page instead of pageIndex, and pageSize defaults to 10.
     */
    @GET("/api/knowledge/{id}/conversations")
    suspend fun queryChatHistory(
        @Path("id") id: String,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int =10,
    ): BaseResponse<List<Conversation>>

    /**
     * The target directory goes in the path, and the items to move go in DeleteTopicReq.
     */
    @POST("api/file/{dirId}/move")
    suspend fun moveFile(
        @Path("dirId") dirId:String,
        @Body topic: DeleteTopicReq
    ): BaseFlatResponse

    /**
     * 获取PPT分享H5 H5链接
     */
    @GET("/api/ppt/{id}/share")
    suspend fun getPptShare(
        @Path("id") id: String,
        @Query("url") url: String
    ): BaseResponse<PptShareData>

    /**
     * The type query is fixed in the path literal, so every call sends the same value.
     */
    @GET("/products?type=metasoaibundle")
    suspend fun getProducts(): BaseResponse<ProductionData>

    /**
     * The request has five parts: three single id parts, a mutable list of images each added as
     * its own part, and the answer part. None is nullable.
     */
    @Multipart
    @PUT("/api/knowledge/moment/{momentId}/answer")
    suspend fun answerKnowledgeMoment(
        @Path("momentId") momentId: String,
        @Part publicFileIds: MultipartBody.Part,
        @Part privateFileIds: MultipartBody.Part,
        @Part commentFileIds: MultipartBody.Part,
        @Part imageList: MutableList<MultipartBody.Part>,
        @Part answer: MultipartBody.Part,
    ): BaseFlatResponse

    /**
     * TopicShareReq is the body, and the data is a String.
     */
    @POST("/api/knowledge/{id}/share")
    suspend fun shareKnowledge(
        @Path("id") id: String,
        @Body params: TopicShareReq
    ): BaseResponse<String>

    /**
     * This resembles updateKnowledgeMoment but is a POST keyed by the moment id, with an extra
     * questionTo part.
     */
    @Multipart
    @POST("/api/knowledge/moment/{momentId}")
    suspend fun editKnowledgeMoment(
        @Path("momentId") momentId: String,
        @Part publicIds: MultipartBody.Part,
        @Part privateIds: MultipartBody.Part,
        @Part content: MultipartBody.Part,
        @Part questionTo:MultipartBody.Part,
        @Part imageList: MutableList<MultipartBody.Part>,
    ): BaseFlatResponse

    /**
     * There is no input, and the data is typed MyTopicData.
     */
    @GET("/api/knowledge/subscription/statistics")
    suspend fun getSubscriptionStatistics(): BaseResponse<MyTopicData>

    /**
     * This returns a FileContent for the ppt id.
     */
    @GET("/api/ppt/{id}/knowledge")
    suspend fun getPptKnowledge(@Path("id") id: String): BaseResponse<FileContent>

    /**
     * The token header and the UrlReq body are sent, and the data is AddUrlLocalData.
     */
    @POST("/api/book/addLocalFileByUrl")
    suspend fun addBookByUrl(
        @Header("token") token: String,
        @Body url: UrlReq
    ): BaseResponse<AddUrlLocalData>

    // 创建问题（使用 multipart）
    @Multipart
    @PUT("api/knowledge/{topicId}/moment/question")
    suspend fun createMomentQuestion(
        @Path("topicId") topicId: String,
        @Part content: MultipartBody.Part,
        @Part userTo: MultipartBody.Part,
        @Part image: MultipartBody.Part,
    ): BaseFlatResponse


    /**
     * The data is an Int. getFileProgressFull returns a TaskProgress from the v4 progress-full
     * path.
     */
    @GET("/api/file/{id}/progress")
    suspend fun getFileProgress(@Header("token")token:String,@Path("id")id:String) : BaseResponse<Int>

    /**
     * The placeholder is named topicId but sits after the session segment. MoveTopicArticleReq
     * goes in the body.
     */
    @PUT("api/session/{topicId}/topicId")
    suspend fun moveSessionToTopic(
        @Path("topicId") topicId: String,
        @Body topic: MoveTopicArticleReq
    ): BaseResponse<String>

    /**
     * 创建书籍分组
     */
    @POST("/api/book/group")
    suspend fun createBookGroup(
        @Body options: Map<String,String>
    ): BaseResponse<BookshelfResp.Content>


    /**
     * There is no input, and the data is typed UpgradeConfig.
     */
    @GET("/api/app-config")
    suspend fun getAppConfig(): BaseResponse<UpgradeConfig>

    /**
     * The id goes in the query, not the path, so "x" gives ?id=x.
     */
    @GET("/api/getUploadImage")
    suspend fun getUploadImageUrl(@Query("id") id: String): BaseResponse<String>

    /**
     * The token header is sent with AddSourcePreferenceReq. deleteSourcePreference removes an
     * entry by id.
     */
    @POST("api/source-preference")
    suspend fun addSourcePreference(
        @Header("token") token: String,
        @Body params: AddSourcePreferenceReq
    ): BaseFlatResponse

    /**
     * 获取知识库ID和名称映射
     */
    @GET("/api/knowledge/titles")
    suspend fun getKnowledgeTitles(
        @Query("rootIds") rootIds: List<String>
    ): BaseResponse<Map<String, KnowledgeTitle>>

    /**
     * The data is a String for the VTT id.
     */
    @GET("/api/vtt/{id}/share")
    suspend fun getVttShare(@Path("id")id:String):BaseResponse<String>

    /**
     * 上传图片文件
     */
    @POST("/upload")
    suspend fun uploadImageFile(
        @Body body: UploadImageReq
    ): UploadImageResp

    /**
     * 获取章节时间线
     */
    @GET("/api/episode/{eid}/timeline")
    suspend fun getEpisodeTimeline(
        @Path("eid") episodeId: String
    ): BaseResponse<ManuscriptResp>

    /**
     * PptGenerateReq is the body, and the data is a String.
     */
    @POST("/api//pptx-generate")
    suspend fun generatePptx(@Body params: PptGenerateReq): BaseResponse<String>

    /**
     * 置顶知识点
     */
    @PUT("/api/knowledge/moment/{momentId}/pin")
    suspend fun pinKnowledgeMoment(
        @Path("momentId") momentId: String
    ): BaseFlatResponse

    /**
     * This has the same five inputs and PaperResp result as getPaperReferences, on the papersCited
     * segment.
     */
    @GET("api/reference/{referenceId}/papersCited")
    suspend fun getPapersCited(
        @Path("referenceId") referenceId: String,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int,
        @Query("sortBy") sortBy: String,
        @Query("order") order: String
    ): BaseResponse<PaperResp>

    /**
     * This chunk request sends the token header and CreateChunkReq with no directory segment,
     * unlike uploadFileChunk.
     */
    @PUT("api/presentation/file/chunk")
    suspend fun uploadPresentationChunk(
        @Header("token") token: String,
        @Body req: CreateChunkReq
    ): BaseResponse<FileContent>


    /**
     * This returns SearchParams.Voice2TextInfoData for the session id.
     */
    @GET("/api/vtt/{sessionId}")
    suspend fun getVttInfo(
        @Path("sessionId") sessionId: String
    ): BaseResponse<SearchParams.Voice2TextInfoData>

    /**
     * 上传封面
     */
    @Multipart
    @POST("api/{target}/{id}/cover-image")
    suspend fun uploadCoverImage(
        @Path("target") target: String,
        @Path("id") id: String,
        @Part image: MultipartBody.Part
    ): BaseResponse<String>

    /**
     * This DELETE takes no input and decodes LoginResponse directly.
     */
    @DELETE("/api/clear-history")
    suspend fun clearHistory(): LoginResponse

    /**
     * The token header and CreateChunkReq are sent. The reply is a BookshelfResp.Content, the same
     * type uploadBookFile returns.
     */
    @PUT("api/book/addLocalFile/chunk")
    suspend fun uploadBookChunk(
        @Header("token") token: String,
        @Body req: CreateChunkReq
    ): BaseResponse<BookshelfResp.Content>

    /**
     * This is a DELETE by resultId with a flat reply.
     */
    @DELETE("/api/search/{resultId}")
    suspend fun deleteSearchResult(@Path("resultId") resultId: String): BaseFlatResponse

    /**
     * This has the same id and body as createSearchPptDownloadShare, but the data is a String.
     */
    @POST("/api/search-ppt/{id}/share")
    suspend fun createSearchPptShare(
        @Path("id") id: String,
        @Body params: SearchPptShareReq
    ): BaseResponse<String>

    /**
     * UploadByUrlReq is the body, and the Kotlin name path fills dirRootId.
     */
    @PUT("/api/file/{dirRootId}/byUrl")
    suspend fun uploadFileByUrl(
        @Body req: UploadByUrlReq,
        @Path("dirRootId")path:String,
    ): BaseResponse<FileContent>


    /**
     * The reply is decoded directly as SearchParams.EventData. getSearchEvents reads a list of
     * EventItem for an existing result id.
     */
    @POST("/api/event-extraction")
    suspend fun extractEvents(
        @Body params: SearchParams.SearchExtraParams
    ):SearchParams.EventData

    /**
     * topicId is nullable and dropped when null, so the POST then carries only the path id.
     */
    @POST("/api/search-result/{id}/favorite")
    suspend fun favoriteSearchResult(
        @Path("id") id: String,
        @Query("topicId") topicId: String?
    ): BaseResponse<Any>

    /**
     * This reads the draft config that saveVttDraftConfig writes. Both are typed InterviewCache.
     */
    @GET("/api/vtt/draft/config")
    suspend fun getVttDraftConfig(): BaseResponse<InterviewCache>

    /**
     * This analytics variant takes the same token header and UpLoadLog body as
     * uploadAnalyticsConversion.
     */
    @POST("/api/app/analytics/conversion/tencent")
    suspend fun uploadTencentAnalytics(
        @Header("token") token: String,
        @Body req: UpLoadLog
    ): BaseFlatResponse


    /**
     * The body is a Map<String, String>, and the result is the updated TopicMomentContentItem.
     */
    @PUT("/api/comment/{id}")
    suspend fun updateMomentComment(
        @Path("id") id: String,
        @Body commentRequest: Map<String,String>
    ): BaseResponse<TopicMomentContentItem>

    /**
     * This POST has no body, only the document id.
     */
    @POST("/api/document/{docId}/read")
    suspend fun markDocumentRead(
        @Path("docId") docId: String
    ): BaseFlatResponse

    // 获取整体进度
    @GET("/api/file/{id}/v4/progress-full")
    suspend fun getFileProgressFull(@Header("token")token:String,@Path("id")id:String) : BaseResponse<TaskProgress>

    /**
     * PptPageRecord is the body. getPptReadPosition reads the same path as PptPageRecord, so here
     * the written and read types match.
     */
    @PUT("/api/ppt/{id}/read-position")
    suspend fun updatePptReadPosition(
        @Path("id") id: String,
        @Body request: PptPageRecord
    ):BaseResponse<Any>


    /**
     * The topics to leave are listed in DeleteTopicReq.
     */
    @POST("/api/knowledge/quit")
    suspend fun quitKnowledge(
        @Body topic: DeleteTopicReq
    ): BaseFlatResponse


    /**
     * 获取h5格式的搜索结果分享信息
     * @param id 搜索结果ID
     */
    @GET("/api/search-result/{id}/html/share")
    suspend fun getHtmlShare(@Path("id") id: String): BaseResponse<ShareHtmlData>

    /**
     * The data is a list of SearchParams.EventItem.
     */
    @GET("/api/search-result/{id}/event-extraction")
    suspend fun getSearchEvents(
        @Path("id") id: String
    ): BaseResponse<List<SearchParams.EventItem>>

    /**
     * value is sent as value=true or value=false next to the path id.
     */
    @PUT("/api/knowledge/mistakes/{id}/mastered")
    suspend fun setMistakeMastered(@Path("id") id: String,
                                   @Query("value")value: Boolean): BaseFlatResponse

    /**
     * PdfHighlightReq goes in, and String data comes out.
     */
    @POST("/api/pdf/highlight")
    suspend fun createPdfHighlight(@Body params: PdfHighlightReq): BaseResponse<String>

    /**
     * 更新主题订阅设置
     */
    @PUT("/api/knowledge/{id}/subscription-setting")
    suspend fun updateTopicSubscriptionSetting(
        @Path("id") id: String,
        @Body params: TopicSubscribeSettingReq
    ): BaseResponse<SubscriptionSetting>

    /**
     * 搜索知识库圈子
     */
    @GET("/api/knowledge/circle/page?")
    suspend fun searchKnowledgeCircle(
        @Query("search") search: String,
        @Query("page") current: Int,
        @Query("size") size: Int
    ): BaseResponse<KnowledgeIslandData>

    /**
     * TopicChatShareReq is the body, and the data is a String.
     */
    @POST("/api/knowledge/{id}/conversation/share")
    suspend fun shareConversation(
        @Path("id") id: String,
        @Body params: TopicChatShareReq
    ): BaseResponse<String>

    /**
     * 创建自定义章节
     */
    @PUT("api/chapter/custom")
    suspend fun createCustomChapter(
        @Body params: CustomChapterReq
    ): BaseResponse<PptChapter>

    /**
     * This returns PeopleData, the same type extractEntities returns.
     */
    @GET("/api/search-result/{id}/entity-extraction")
    suspend fun getSearchEntities(@Path("id") id: String): BaseResponse<SearchParams.PeopleData>

    /**
     * SendGiftReq is the body, with the chapter id in the path.
     */
    @POST("/api/chapter/{id}/sendGift")
    suspend fun sendChapterGift(
        @Path("id") id: String,
        @Body params: SendGiftReq
    ): BaseFlatResponse

    /**
     * 点赞章节评论
     */
    @POST("/api/chapter/{id}/comment/{commentId}/like")
    suspend fun likeChapterComment(
        @Path("id") chapterId: String,
        @Path("commentId") commentId: String
    ): BaseFlatResponse

    /**
     * 获取订单详情
     */
    @GET("api/knowledge/{id}/subscription/order/{orderId}")
    suspend fun getSubscriptionOrder(
        @Path("id") topicId: String,
        @Path("orderId") orderId: String
    ):BaseResponse<SubscriptionData>

    /**
     * VerifyPasswordReq is the body, and the data is a Boolean.
     */
    @POST("api/verifyTopicShareKeyAndPassword")
    suspend fun verifyTopicSharePassword(@Body params: VerifyPasswordReq): BaseResponse<Boolean>

    /**
     * The knowledge items to trash are listed in DeleteTopicReq.
     */
    @POST("/api/knowledge/trash")
    suspend fun trashKnowledge(
        @Body topic: DeleteTopicReq
    ): BaseFlatResponse

    /**
     * 批量查询书籍进度
     */
    @POST("api/book/progress/batch")
    suspend fun getBookProgressBatch(
        @Header("token") token: String,
        @Body request: QueryProgressReq
    ): BaseResponse<List<BookshelfResp.Content>>

    /**
     * This POST has no body.
     */
    @POST("/api/knowledge/{id}/subscription")
    suspend fun subscribeKnowledge(@Path("id") id: String):BaseResponse<Any>

    /**
     * BookshelfMoveInReq goes in, and BookInfo comes out.
     */
    @POST("/api/book")
    suspend fun moveInBookshelf(@Body request: BookshelfMoveInReq): BaseResponse<BookInfo>

    /**
     * 获取工作流列表
     */
    @GET("api/workflows")
    suspend fun getWorkflows(@Header("token") token: String):BaseResponse<List<SearchParams.FlowItem>>

    /**
     * 提取人物信息
     */
    @GET("/api/knowledge/{id}/extract-character")
    suspend fun extractCharacter(
        @Path("id") id: String, 
        @Query("query") query: String?
    ): BaseResponse<String>

    /**
     * SwapPptPlaylistReq is the body of a PUT.
     */
    @PUT("/api/ppt/recent_play_list/swap")
    suspend fun swapPptPlaylist(
        @Body request: SwapPptPlaylistReq
    ): BaseResponse<Any>

    /**
     * This PUT has no body.
     */
    @PUT("api/article/{id}/publish")
    suspend fun publishArticle(
        @Path("id") id: String
    ): BaseFlatResponse

    /**
     * The token header is sent, and the reply is decoded as PdfResponse, the type
     * getPdfExportStatus also uses.
     */
    @GET("/api/result/{searchId}/ppt/num")
    suspend fun getResultPptNum(
        @Header("token") token: String,
        @Path("searchId") searchId: String
    ): PdfResponse

    /**
     * This is a DELETE by moment id with a flat reply.
     */
    @DELETE("/api/knowledge/moment/{momentId}")
    suspend fun deleteKnowledgeMoment(
        @Path("momentId") momentId: String
    ): BaseFlatResponse



    /**
     * 提交风险评估
     */
    @POST("/ali-saf/subscription/risk-evaluate")
    suspend fun evaluateRisk(@Body params: RiskReq): BaseFlatResponse

    /**
     * This returns SubscriptionUserContentData, the same type getSubscriptionUserContent reads.
     */
    @GET("/api/knowledge/{id}/subscription/members")
    suspend fun getSubscriptionMembers(
        @Path("id") id: String
    ): BaseResponse<SubscriptionUserContentData>

    /**
     * ImageStyleReq goes in, and ImageStyleData comes out.
     */
    @POST("api/custom-image-style")
    suspend fun createCustomImageStyle(
        @Body params: ImageStyleReq
    ): BaseResponse<ImageStyleData>

    /**
     * The reply is decoded directly as RecommendAiVideoAdResponse.
     */
    @POST("/api/open/recommend-ai-video-ad")
    suspend fun recommendAiVideoAd(@Body params: RecommendAiVideoAdRequest): RecommendAiVideoAdResponse


    /**
     * 获取搜索模板列表
     */
    @GET("/api/search-template")
    suspend fun getSearchTemplates(): BaseResponse<SearchTemplateData>

    /**
     * This DELETE path ends in an explicit delete segment.
     */
    @DELETE("/api/ppt/{id}/delete")
    suspend fun deletePpt(@Path("id") id: String): BaseFlatResponse

    /**
     * pageSize defaults to 999 and replied to null. With replied null the query carries only the
     * paging values, so pageIndex 0 gives ?pageIndex=0&pageSize=999.
     */
    @GET("/api/knowledge/{id}/moment/answer")
    suspend fun momentAnswerList(
        @Path("id") id: String,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int = 999,
        @Query("replied") replied:Boolean?=null
    ): BaseResponse<TopicMomentData>

    /**
     * The token header and SearchParams.MergeHistory are sent, and LoginResponse is decoded
     * directly.
     */
    @POST("api/copy-session")
    suspend fun copySession(
        @Header("token") token: String,
        @Body params: SearchParams.MergeHistory
    ):LoginResponse

    /**
     * The path literal fixes the query values poster=0 and autoplay=1.
     */
    @GET("/api/file/{id}/video?poster=0&autoplay=1")
    suspend fun getFileVideo(@Path("id") id: String): BaseResponse<VideoInfo>

    /**
     * This is a DELETE by bookId with an untyped data field.
     */
    @DELETE("api/book/{bookId}")
    suspend fun deleteBook(@Path("bookId") bookId: String):BaseResponse<Any>

    /**
     * cid and mid fill the conversation and message segments, and no body is sent.
     */
    @POST("/api/conversation/{cid}/message/{mid}/switch")
    suspend fun switchMessageVersion(
        @Path("cid") conversationId: String,
        @Path("mid") messageId: String
    ): BaseResponse<Any>

    /**
     * There is no input, and the data is typed SearchParams.AdvanceUsage.
     */
    @GET("/api/advance-usage")
    suspend fun getAdvanceUsage(): BaseResponse<SearchParams.AdvanceUsage>

    /**
     * The token header, the id and SearchParams.CommonShareParams are sent, and
     * MindMappingResponse is decoded directly.
     */
    @POST("/api/html-report/{id}/share")
    suspend fun shareHtmlReport(
        @Header("token")token:String,
        @Path("id") id: String,
        @Body params: SearchParams.CommonShareParams
    ): MindMappingResponse

    /**
     * 注册用户接口
     */
    @POST("/user")
    suspend fun registerUser(@Body registerReq: RegisterParams): BaseResponse<User>

    /**
     * This sends the same header and body as getFileProgressBatch, but the map values are
     * TaskProgress instead of Int.
     */
    @POST("/api/file/v4/progress/batch")
    suspend fun getFileProgressBatchV4(
        @Header("token")path:String,
        @Body req: QueryProgressReq,
    ): BaseResponse<Map<String,@JvmSuppressWildcards TaskProgress>>


    /**
     * shareKey is a required, non-null query value.
     */
    @POST("/api/search-ppt/{id}/download-ppt-create-task")
    suspend fun createSearchPptDownloadTask(
        @Path("id") id: String,
        @Query("shareKey")shareKey: String
    ): BaseResponse<String>

    /**
     * 获取章节详情
     */
    @GET("/api/chapter/{id}/meta")
    suspend fun getChapterMeta(@Path("id") id: String): BaseResponse<PptChapterMetaData>

    /**
     * There is no input, and the data is typed InterViewRest.
     */
    @GET("/api/interview-report-usage")
    suspend fun getInterviewReportUsage():BaseResponse<InterViewRest>

    /**
     * 获取从文件生成PPT大纲配置
     */
    @GET("/api/presentation/outline/file")
    suspend fun getPresentationOutlineFromFile(
        @Query("fileId") fileId: String,
        @Query("pages") pages: Int
    ): BaseResponse<SourceFileOutlineData>

    /**
     * 发送知识点评论/回复
     */
    @PUT("/api/knowledge/moment/{id}/comment")
    suspend fun commentOnMoment(
        @Path("id") id: String,
        @Body params: Map<String, String>
    ): BaseResponse<TopicMomentContentItem>

    /**
     * clearLastReadPpt clears this value with a DELETE on the same path.
     */
    @GET("/api/ppt/last-read")
    suspend fun getLastReadPpt(): BaseResponse<PptLastReadData>

    /**
     * 创建文件目录
     */
    @PUT("api/file/{dirRootId}/folder")
    suspend fun createFileFolder(
        @Path("dirRootId")path:String,
        @Body req: CreateTopicFolderReq
    ): BaseResponse<FileContent>

    /**
     * The body is a Map<String, String>, and the data is a String.
     */
    @POST("/api/knowledge/{id}/poster-share")
    suspend fun shareKnowledgePoster(
        @Path("id") id: String,
        @Body params: Map<String, String>
    ): BaseResponse<String>


    /**
     * This reads the PptPageRecord that updatePptReadPosition writes.
     */
    @GET("/api/ppt/{id}/read-position")
    suspend fun getPptReadPosition(@Path("id")id:String): BaseResponse<PptPageRecord>

    /**
     * This POST has no body. Only the token header and the path are sent.
     */
    @POST("api/search/{topicId}/edit")
    suspend fun editSearch(
        @Header("token") token: String,
        @Path("topicId")path:String,
    ): MindMappingResponse

    /**
     * 查询订单状态（传入订单ID）
     */
    @GET("/orders/{id}/status")
    suspend fun getOrderStatus(@Path("id") orderID: String): BaseResponse<PaymentStatusData>

    /**
     * The request carries two parts, file and size.
     */
    @Multipart
    @PUT("/api/presentation/file")
    suspend fun uploadPresentationFile(
        @Part file: MultipartBody.Part,
        @Part size: MultipartBody.Part
    ): BaseResponse<FileContent>

    /**
     * This POST has no body and no parameters.
     */
    @POST("/api/knowledge/member/read")
    suspend fun markKnowledgeMemberRead(): BaseResponse<Any>

    //知识圈提问
    @PUT("/api/knowledge/{id}/qa")
    suspend fun createKnowledgeQa(
        @Path("id") id: String,
        @Body params: SendTopicQaReq
    ): BaseFlatResponse

    /**
     * The Kotlin name aiVideoKey fills the query name pptVideoKey.
     */
    @GET("/api/ppt/{id}/video-progress")
    suspend fun getPptVideoProgress(
        @Path("id") id: String,
        @Query("pptVideoKey") aiVideoKey: String,
    ): BaseResponse<PptVideoProgress>


    /**
     * The reply is decoded directly as PageRecordResp. The book id goes in the path, and
     * PdfPageRecordReq is the body.
     */
    @PUT("api/book/{bookId}/page")
    suspend fun updateBookPage(
        @Path("bookId") bookId: String,
        @Body params: PdfPageRecordReq
    ): PageRecordResp

    /**
     * MoveTopicArticleReq is reused as the body, keyed by session id.
     */
    @PUT("/api/session/{id}/knowledge")
    suspend fun updateSessionKnowledge(
        @Path("id") id: String,
        @Body params: MoveTopicArticleReq
    ): BaseResponse<Any>


    /**
     * partCount is sent as a query, so 3 gives ?partCount=3. The chunkId segment is the same one
     * uploadFileChunkPart and cancelFileChunk take, and the data is the resulting FileContent.
     */
    @POST("api/file/{chunkId}/chunk/complete")
    suspend fun completeFileChunk(
        @Header("token") token: String,
        @Path("chunkId") uuid: String,
        @Query("partCount") partCount: Int
    ): BaseResponse<FileContent>

    /**
     * This is a DELETE by articleId with untyped data.
     */
    @DELETE("api/article/{articleId}")
    suspend fun deleteArticle(
        @Path("articleId") articleId: String
    ): BaseResponse<Any>

    /**
     * 搜索文档
     */
    @GET("/api/document/search")
    suspend fun documentSearch(
        @Query("s") content: String,
        @Query("noCover") noCover: Boolean = true
    ): BaseResponse<List<LearnParams.DocumentData>>

    /**
     * This POST has no body, only the article id.
     */
    @POST("/api/article/{id}/import")
    suspend fun importArticle(@Path("id") id: String):BaseFlatResponse

    /**
     * Content-Range is sent as a header holding the caller's string unchanged. The file and size
     * travel as parts, and the Kotlin name uuid fills the chunkId placeholder.
     */
    @Multipart
    @PUT("api/file/{chunkId}/chunk/upload")
    suspend fun uploadFileChunkPart(
        @Header("token") token: String,
        @Header("Content-Range") contentRange: String,
        @Part file: MultipartBody.Part,
        @Part size: MultipartBody.Part,
        @Path("chunkId") uuid: String
    ): BaseFlatResponse

    /**
     * 获取PPT进度
     */
    @GET("/api/search-ppt/{id}/ppt-progress")
    suspend fun getSearchPptProgress(
        @Path("id") id: String,
        @Query("key")key: String,
    ): BaseResponse<PptVideoProgress>


    /**
     * An InterviewCache is sent and one is returned.
     */
    @POST("/api/vtt/interview")
    suspend fun saveInterview(@Body interview: InterviewCache): BaseResponse<InterviewCache>

    /**
     * VerifyParams is the body, with type and sid in the query. sid is dropped when null.
     */
    @POST("/verify")
    suspend fun submitVerification(
        @Body params: VerifyParams,
        @Query("type") type: VerifyParamsType,
        @Query("sid") sid: String?
    ): LoginResponse

    /**
     * This DELETE shares api/{target}/{id}/cover-image with uploadCoverImage and changeCover.
     * target is percent-encoded, so it must be a single segment.
     */
    @DELETE("api/{target}/{id}/cover-image")
    suspend fun deleteCoverImage(
        @Path("target") target: String,
        @Path("id") id: String
    ): BaseFlatResponse

    /**
     * The token header and SearchParams.MergeFlowHistory are sent, and LoginResponse is decoded
     * directly.
     */
    @POST("api/workflows/sync")
    suspend fun syncWorkflowHistory(
        @Header("token") token: String,
        @Body params: SearchParams.MergeFlowHistory
    ):LoginResponse

    /**
     * 获取知识库统计信息
     */
    @GET("/api/knowledge/{id}/statistics")
    suspend fun getKnowledgeStatistics(
        @Path("id") id: String
    ):BaseResponse<KnowledgeStat>

    /**
     * RemoveBatchReq is the body, and the reply is flat.
     */
    @POST("api/book/remove-batch")
    suspend fun removeBooks(
        @Body params: RemoveBatchReq
    ): BaseFlatResponse

    /**
     * This deletes by explainId. createSearchExtraBox creates an extra box under a search id on a
     * different path.
     */
    @DELETE("api/search-extra-box/{explainId}")
    suspend fun deleteSearchExtraBox(@Path("explainId") explainId: String): BaseFlatResponse

    /**
     * 获取采访页面配置
     */
    @GET("/api/vtt/interview/config")
    suspend fun getInterviewConfig(): BaseResponse<InterviewConfig>

    /**
     * ExecCodeReq goes in, and ExecCodeResp comes out.
     */
    @POST("api/exec")
    suspend fun executeCode(@Body params: ExecCodeReq): BaseResponse<ExecCodeResp>

    /**
     * The data is a list of Strings for the file id.
     */
    @GET("/api/file/{id}/video/vtt/languages")
    suspend fun getVideoVttLanguages(
        @Path("id") id: String
    ): BaseResponse<List<String>>

    /**
     * 获取消息列表
     */
    @GET("/api/message/list")
    suspend fun getMessageList(
        @Query("page") page:Int,
        @Query("size") size:Int,
    ): BaseResponse<PageableData<MessageEntity>>


    /**
     * The Kotlin names differ from the placeholders: searchValue fills conversationId, and
     * conversionId fills messageId. child is nullable, so deleteChild is left out when null.
     */
    @DELETE("/api/conversation/{conversationId}/message/{messageId}")
    suspend fun deleteConversation(
        @Header("token") token:String,
        @Path("conversationId") searchValue: String,
        @Path("messageId") conversionId: String,
        @Query("deleteChild")child:Boolean?=null
    ):BaseFlatResponse

    /**
     * This DELETE takes no input.
     */
    @DELETE("/api/ppt/recent_play_list/clear")
    suspend fun clearPptPlaylist(): BaseResponse<Any>

    /**
     * ChapterProgressReq is the body, with the chapter id in the path.
     */
    @POST("/api/chapter/{id}/progress")
    suspend fun updateChapterProgress(@Path("id") id:String,@Body req:ChapterProgressReq): BaseResponse<Any>


    //自定义封面
    @PUT("api/{target}/{id}/cover-image")
    suspend fun changeCover(
        @Path("target") target: String,
        @Path("id") id: String,
        @Body image: ChangeCoverReq
    ):BaseFlatResponse

    /**
     * This DELETE reverses favoriteKnowledgeMoment's PUT on the same path.
     */
    @DELETE("/api/knowledge/moment/{momentId}/favorite")
    suspend fun unfavoriteKnowledgeMoment(
        @Path("momentId") momentId: String
    ): BaseFlatResponse

    /**
     * This analytics variant sends the same header and body as uploadAnalyticsConversion.
     */
    @POST("/api/app/analytics/conversion/bili")
    suspend fun uploadBiliAnalytics(
        @Header("token") token: String,
        @Body req: UpLoadLog
    ): BaseFlatResponse

    /**
     * Two parts and a dirRootId path are sent, and the data is a list of FileContent.
     */
    @Multipart
    @PUT("api/file/{dirRootId}")
    suspend fun uploadFilesToDir(
        @Part file: MultipartBody.Part,
        @Part size: MultipartBody.Part,
        @Path("dirRootId")path:String,
    ): BaseResponse<List<FileContent>>

    /**
     * This returns the same ChapterResp type as getChapter, keyed by docId only, and has no
     * RequestTimeout annotation.
     */
    @GET("/api/chapter/horizontal")
    suspend fun getChapterHorizontal(@Query("docId")docId:String)
    : BaseResponse<ChapterResp>


    /**
     * The token header and the uuid query are sent, and PdfResponse is decoded directly.
     */
    @GET("api/export/pdf/status")
    suspend fun getPdfExportStatus(
        @Header("token") token: String,
        @Query("uuid") uuid: String
    ): PdfResponse

    /**
     * The token header is sent, and the data is a list of SourceLikeItem.
     */
    @GET("api/source-preference")
    suspend fun getSourcePreferences(@Header("token") token: String): BaseResponse<List<SourceLikeItem>>

    /**
     * 获取知识库详情
     */
    @GET("/api/knowledge/detail/{id}")
    suspend fun getKnowledgeDetail(
        @Path("id") id: String
    ): BaseResponse<SubjectData>

    /**
     * 获取推荐知识库
     */
    @GET("/api/knowledge/recommend")
    suspend fun getKnowledgeRecommendations(
        @Query("query") query: String, // 搜索词
    ): BaseResponse<List<KnowledgeBase>>

    /**
     * See shareTopic, which uses the same route.
     */
    @POST("api/topic/{id}/share")
    suspend fun shareTopicWithExtra(
        @Path("id") id: String,
        @Body share: ShareTopicExtraReq
    ):BaseResponse<ShareTopicResp>

    /**
     * The token header and the chunkId path are sent, with no body.
     */
    @POST("api/file/{chunkId}/chunk/cancel")
    suspend fun cancelFileChunk(
        @Header("token") token: String,
        @Path("chunkId") uuid: String
    ): BaseFlatResponse

    /**
     * This DELETE reverses pinKnowledgeMoment's PUT on the same path.
     */
    @DELETE("/api/knowledge/moment/{momentId}/pin")
    suspend fun unpinKnowledgeMoment(
        @Path("momentId") momentId: String
    ): BaseFlatResponse

    /**
     * SummaryTitleReq is the body, and the data is a String.
     */
    @POST("/api/vtt/{id}/extract-title")
    suspend fun extractVttTitle(
        @Path("id") id: String,
        @Body req: SummaryTitleReq
    ): BaseResponse<String>

    /**
     * 获取日历信息
     * @param year 年
     * @param month 月
     */
    @GET("/api/calendar")
    suspend fun getCalendar(
        @Query("year") year: Int,
        @Query("month") month: Int
    ): BaseResponse<List<SearchParams.DayInfo>>

    /**
     * 通过短链码 shareKey 获取原始长链接
     * @param shareKey 短链 key
     * @return 原始长链接字符串
     */
    @GET("/api/long-url")
    suspend fun getLongUrl(
        @Query("shareKey") shareKey: String
    ): BaseResponse<String>

    /**
     * 记录文章点击量
     */
    @POST("/api/knowledge/{id}/article-click")
    suspend fun recordArticleClick(
        @Path("id") id: String
    ): BaseResponse<Any>

    /**
     * EditTopicReq is the body, and the reply is flat.
     */
    @POST("api/topic/{id}/rename")
    suspend fun renameTopic(
        @Path("id") id: String,
        @Body topic: EditTopicReq
    ): BaseFlatResponse

    /**
     * 获取分支消息
     */
    @GET("/api/conversation/{id}/branched-messages")
    suspend fun getBranchedChat(@Path("id") id: String): BaseResponse<SearchChat>

    /**
     * UnderlineReq is the body, with two path ids, and the data is a String.
     */
    @POST("/api/conversation/{conversationId}/message/{messageId}/underline")
    suspend fun underlineMessage(
        @Path("conversationId") conversationId:String,
        @Path("messageId") messageId:String,
        @Body req: UnderlineReq
    ): BaseResponse<String>



    /**
     * The token header is sent, and the data is a list of SearchParams.SubItem.
     */
    @GET("api/workflows/recently")
    suspend fun getRecentWorkflows(@Header("token") token: String):BaseResponse<List<SearchParams.SubItem>>

    /**
     * This PUT has no body.
     */
    @PUT("api/topic/{topicId}/share/hide")
    suspend fun hideTopicShare(@Path("topicId") topicId:String):BaseFlatResponse

    /**
     * This POST takes no parameters. copyByShare, by contrast, can pass a shareKey query.
     */
    @POST("/api/knowledge/conversation/copy-by-share")
    suspend fun copyKnowledgeConversationByShare(): BaseResponse<CopyByShareResp>

    /**
     * 获取视频播放进度
     */
    @GET("/api/file/{id}/video/progress")
    suspend fun getFileVideoProgress(@Path("id") id: String): BaseResponse<Int>
    
    /**
     * 获取 PPT 页面引用
     */
    @GET("/api/ppt-page/{id}/highlight")
    suspend fun getPptPageHighlight(
        @Path("id") id: String
    ): BaseResponse<SearchParams.ReferenceItem>

    /**
     * tag is nullable. When it is null, only topicId and the page are sent.
     */
    @GET("/api/knowledge/mistakes")
    suspend fun getMistakes(
        @Query("topicId") id: String,
        @Query("tag") tag:String?,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ):BaseResponse<MistakesPageData>

    /**
     * The token header, the searchId path and the SearchBoxReq body are sent.
     */
    @POST("api/search/{searchId}/search-extra-box")
    suspend fun createSearchExtraBox(
        @Header("token") token: String,
        @Path("searchId") searchId: String,
        @Body params: SearchBoxReq
    ):BaseFlatResponse

    /**
     * The Kotlin name password fills pwd, and the value is always sent.
     */
    @GET("api/topic/{id}/share")
    suspend fun getTopicShare(
        @Path("id") topicId: String,
        @Query("pwd") password: String
    ): BaseResponse<ShareTopicResp>

    /**
     * payType and tradeType are both required query values.
     */
    @PUT("api/knowledge/{id}/subscription/order")
    suspend fun createSubscriptionOrder(
        @Path("id") topicId: String,
        @Query("payType") payType: String,
        @Query("tradeType") tradeType: String
    ): BaseResponse<TopicOrderData>

    /**
     * SummaryTitleReq is the body, and the data is typed SummaryQaList.
     */
    @POST("/api/vtt/{id}/extract-question")
    suspend fun extractVttQuestions(
        @Path("id") id: String,
        @Body req: SummaryTitleReq
    ): BaseResponse<SummaryQaList>

    /**
     * 获取实时相关信息
     */
    @POST("/api/realtime/information")
    suspend fun getRealtimeInfo(@Body params: RealtimeReq): BaseResponse<RealtimeData<CommonData>>

    /**
     * 点赞回复
     */
    @PUT("/api/comment/{id}/favorite")
    suspend fun favoriteComment(
        @Path("id") id: String
    ): BaseResponse<Any>

    /**
     * 获取简单回答
     */
    @GET("/api/result/{id}/simple-answer")
    suspend fun getSimpleAnswer(@Path("id") searchID : String): BaseResponse<String>

    /**
     * RenameFileReq is the body, and the renamed FileContent comes back.
     */
    @POST("api/file/{fileId}/rename")
    suspend fun renameFile(
        @Path("fileId")path:String,
        @Body req: RenameFileReq
    ): BaseResponse<FileContent>

    /**
     * This POST carries only the path id and returns KnowledgeMistakesData.
     */
    @POST("/api/search/{id}/knowledge/mistakes")
    suspend fun createKnowledgeMistakes(
        @Path("id") searchID: String,
    ): BaseResponse<KnowledgeMistakesData>

    /**
     * 检查文件是否可下载
     */
    @GET("/api/file/{id}/check-download-size")
    suspend fun getFileDownloadSize(@Path("id") id:String): BaseFlatResponse

    /**
     * 创建订单
     */
    @POST("/orders")
    suspend fun createOrder(@Body orderReq: CreateOrderReq): BaseResponse<OrderData>

    /**
     * 用户登录接口
     */
    @POST("/login")
    suspend fun login(@Body loginReq: LoginParams): BaseResponse<User>

    /**
     * 获取订阅支付状态
     */
    @GET("/api/knowledge/{id}/deletePermission")
    suspend fun getKnowledgeDeletePermission(@Path("id") id:String): BaseResponse<SubscriptionStatusData>

    /**
     * The data is a list of KnowledgeBase.
     */
    @GET("/api/knowledge/{id}/recommend")
    suspend fun getKnowledgeRecommend(@Path("id") id: String): BaseResponse<List<KnowledgeBase>>

    /**
     * pwd is required, and the data is a list of QuestionAnswer.
     */
    @GET("api/topic/{topicId}/article")
    suspend fun getTopicArticles(
        @Path("topicId") topicId: String,
        @Query("pwd") password: String,
    ): BaseResponse<List<QuestionAnswer>>


    /**
     * This DELETE clears what getLastReadPpt reads.
     */
    @DELETE("/api/ppt/last-read")
    suspend fun clearLastReadPpt(): BaseResponse<Any>

    /**
     * PptRecommendListReq is the body. The data uses the same DocumentData item type that
     * documentSearch returns.
     */
    @POST("/api/document/lesson-recommend")
    suspend fun getLessonRecommendations(
        @Body params: PptRecommendListReq
    ): BaseResponse<List<LearnParams.DocumentData>>

    /**
     * The token header is sent, and LoginResponse is decoded directly.
     */
    @GET("/api/fixed-point-research/{searchId}/stop")
    suspend fun stopFixedPointResearch(
        @Header("token") token: String,
        @Path("searchId") searchID: String
    ): LoginResponse

    /**
     * 创建PPT任务
     * 用于开始 PPT 预处理
     */
    @POST("/api/presentation/prepare")
    suspend fun preparePresentation(@Body params: PptPrepareReq): BaseResponse<PptPrepareResp>


    /**
     * Two path ids and a ConversationShareImageReq body are sent, and the data is a String.
     */
    @POST("api/conversation/{cid}/message/{mid}/share-img")
    suspend fun createConversationShareImage(
        @Path("cid") conversationId: String,
        @Path("mid") messageId:String,
        @Body params: ConversationShareImageReq
    ):BaseResponse<String>


    /**
     * SystemUploadReq goes in, and TopicSystemUploadData comes out.
     */
    @POST("/api/file/system-upload")
    suspend fun uploadSystemFile(@Body params: SystemUploadReq):BaseResponse<TopicSystemUploadData>

    /**
     * This relative path has no api prefix and takes no input.
     */
    @GET("login/binding")
    suspend fun getLoginBinding(): BaseFlatResponse

    /**
     * 收藏会话信息
     */
    @POST("/api/knowledge/conversation/message/{id}/favorite")
    suspend fun favoriteConversationMessage(@Path("id") id: String): BaseResponse<FavoriteData>


    /**
     * Every filter is nullable and defaults to null, and Retrofit omits null values. A call with
     * only path sends just the fixed pageIndex=0&pageSize=9999, and s "a" adds &s=a. The Kotlin
     * name path fills id. The searchKnowledge extension below forwards its arguments here
     * positionally.
     */
    @GET("/api/knowledge/{id}/search?pageIndex=0&pageSize=9999")
    suspend fun queryTopicFileListV2(
        @Path("id") path: String,
        @Query("parentId") parentId: String? = null,
        @Query("s") searchValue: String? = null,
        @Query("videoAudioOnly") videoAudioOnly: Boolean? = null,
        @Query("sort") sortValue: String? = null,
        @Query("sortDirection") sortDirection: String? = null,
        @Query("folderId") folderId: String? = null,
    ): BaseResponse<KnowledgeList>

    /**
     * There is no input, and the data is a String.
     */
    @GET("/api/knowledge/mistakes/auto")
    suspend fun getAutoMistakes():BaseResponse<String>

    /**
     * The data is decoded as ShareUploadReq.
     */
    @GET("api/activity/solve-problem")
    suspend fun getSolveProblemActivity():BaseResponse<ShareUploadReq>

    /**
     * This has the same shape as getTopicDetail, under api/knowledge instead of api/topic.
     */
    @GET("api/knowledge/{topicId}/detail")
    suspend fun getTopicDetailByKey(
        @Path("topicId") topicId: String,
        @Query("shareKey") password: String,
        @Query("pwd") password2: String,
    ): BaseResponse<SubjectData>

    /**
     * 获取验证码验证状态
     */
    @POST("/api/captcha/verify")
    suspend fun verifyCaptcha(@Body request: CaptchaVerifyParams): LoginResponse
}

/** [ApiService.queryTopicFileListV2] under the name the playlist and topic-file callers use. */
suspend fun ApiService.searchKnowledge(
    path: String, parentId: String? = null, searchValue: String? = null, videoAudioOnly: Boolean? = null,
    sortValue: String? = null, sortDirection: String? = null, folderId: String? = null,
) = queryTopicFileListV2(path, parentId, searchValue, videoAudioOnly, sortValue, sortDirection, folderId)
