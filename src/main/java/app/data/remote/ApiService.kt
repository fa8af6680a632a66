/*
 * Declares the Retrofit endpoints of the app's API. Each method maps to one path, and its @Query
 * or @QueryMap arguments become URL query parameters. The "_v2" search, answer and detail calls
 * are suspend functions that return a non-null BaseApi. The account, banner and invite-code calls
 * return RxJava Observables. The remaining suspend calls declare a nullable BaseApi. Every
 * response is wrapped in BaseApi, and the payload type depends on the endpoint.
 */
package app.data.remote

import app.banner.BannerEntity
import app.banner.Course
import app.banner.ListEntity
import app.banner.MaterialEntity
import app.banner.PlatformEntity
import app.banner.SearchResultListEntity
import app.detail.DetailEntity
import app.detail.ReadQuotaEntity
import app.detail.answer.DetailAnswerEntity
import app.detail.answer.DetailAnswerItemEntity
import app.login.LoginRepository
import app.login.UserEntity
import app.net.model.BaseApi
import app.upgrade.UpgradeBean
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * 接口定义，[userApi]、[interceptedApi] 与 [siteApi] 共用。
 */
interface ApiService {

    /**
     * pageNum defaults to 1, the first page, so a call with only a keyword sends
     * "?keyword=…&pageNum=1". The result has the same ListEntity<MaterialEntity> shape as
     * searchMaterials.
     */
    @GET("/api/searchList/course_v2")
    suspend fun searchCourses(
        @Query("keyword") keyword: String,
        @Query("pageNum") pageNum: Int = 1,
    ): BaseApi<ListEntity<MaterialEntity>>

    /**
     * Same parameters and result type as searchCourses; only the path differs, so callers can
     * switch between the two lists by choosing the method.
     */
    @GET("/api/searchList/material_v2")
    suspend fun searchMaterials(
        @Query("keyword") keyword: String,
        @Query("pageNum") pageNum: Int = 1,
    ): BaseApi<ListEntity<MaterialEntity>>

    /**
     * Takes no page number and returns a SearchResultListEntity instead of a paged ListEntity, so
     * the mixed result comes back in one response.
     */
    @GET("/api/searchList/all_v2")
    suspend fun searchAll(
        @Query("keyword") keyword: String,
    ): BaseApi<SearchResultListEntity>

    /**
     * Both query parameters are required; the answers are looked up for one chapter within the
     * given course.
     */
    @GET("/api/answer/course_v2")
    suspend fun getCourseAnswer(
        @Query("courseId") courseId: String,
        @Query("chapterId") chapterId: String,
    ): BaseApi<DetailAnswerEntity>

    /**
     * Mirrors getCourseAnswer, with materialId in place of courseId; both return
     * DetailAnswerEntity.
     */
    @GET("/api/answer/material_v2")
    suspend fun getMaterialAnswer(
        @Query("materialId") materialId: String,
        @Query("chapterId") chapterId: String,
    ): BaseApi<DetailAnswerEntity>


    /**
     * The course and material detail calls send the identifier as "id" and both yield
     * DetailEntity.
     */
    @GET("/api/detail/course_v2")
    suspend fun getCourseDetail(@Query("id") id: String): BaseApi<DetailEntity>

    @GET("/api/detail/material_v2")
    suspend fun getMaterialDetail(@Query("id") id: String): BaseApi<DetailEntity>

    /**
     * Looks up by ISBN rather than by id and yields a single DetailAnswerItemEntity, not a
     * DetailEntity.
     */
    @GET("/api/detail/materialIsbn_v2")
    suspend fun getMaterialIsbnDetail(@Query("isbn") isbn: String): BaseApi<DetailAnswerItemEntity>


    /**
     * 获取登录验证码
     */
    @GET("/api/account/getVerifyCode")
    fun sendSms(@QueryMap params: Map<String, String>): Observable<BaseApi<SuccessEntity>>

    /**
     * 获取用户信息
     */
    @GET("/api/account/getUserInfo")
    fun getUserInfo(): Observable<BaseApi<UserEntity>>

    /**
     * 登录
     */
    @POST("/api/account/login")
    fun login(@Body params: LoginRepository.LoginRequestParams): Observable<BaseApi<UserEntity>>


    /**
     * 搜索
     * @param keyword 搜索关键字
     * @param pageNum 页码，从1开始
     */
    @GET("/api/material/all")
    suspend fun searchMaterial(@Query("keyword") keyword: String, @Query("pageNum") pageNum: Int = 1): BaseApi<ListEntity<MaterialEntity>>?

    /**
     * 热门关键字
     */
    @GET("/api/hot/terms")
    suspend fun getHotTerms(): BaseApi<ListEntity<String>>?

    /**
     * 获取领取面板
     * @param first 查询参数 first
     */
    @GET("/api/promotion/acquire")
    fun getBanner(@Query("first") first: Int): Observable<BaseApi<BannerEntity>>

    /**
     * 获取所有专业
     * @param platformId 平台id
     * @param pageNum 页码，从1开始
     */
    @GET("/api/course/all")
    suspend fun getCourseAll(@Query("platformId") platformId: String, @Query("pageNum") pageNum: Int = 1): BaseApi<ListEntity<MaterialEntity>>?

    /**
     * 批量收藏/取消收藏资料
     * @param ids 进行收藏操作的列表
     */
    @GET("/api/collect/material")
    suspend fun collectMaterials(@Query("ids") ids: String): BaseApi<ListEntity<MaterialEntity>>?

    /**
     * 批量收藏/取消收藏课程
     * @param ids 同上
     */
    @GET("/api/collect/course")
    suspend fun collectCourses(@Query("ids") ids: String): BaseApi<ListEntity<MaterialEntity>>?

    /**
     * 优惠分享码。
     * @param inviteCode 优惠码
     */
    @GET("/api/promotion/responseInvite")
    fun submitCode(@Query("InviteCode") inviteCode: String): Observable<BaseApi<SuccessEntity>>


    /**
     * 获取平台课程列表
     */
    @GET("/api/index/material")
    suspend fun materialIndex(): BaseApi<ListEntity<MaterialEntity>>?

    /**
     * 获取平台列表
     */
    @GET("/api/index/platform")
    suspend fun getPlatformIndex(): BaseApi<ListEntity<PlatformEntity>>?

    /**
     * 获取导航栏课程列表（id 写死在路径中）
     */
    @GET("/kc-main-commodity/api/commodity/column/noauth/list?id=18019")
    suspend fun columnList(): BaseApi<ListEntity<Course>>?

    /**
     * 获取当前优惠分享信息
     */
    @GET("/api/index/shareConf")
    suspend fun getShareConfig(): BaseApi<ReadQuotaEntity>?

    /**
     * 检查更新
     */
    @GET("/api/upgrade/newCheck")
    suspend fun checkUpgrade(): BaseApi<UpgradeBean>?
}
