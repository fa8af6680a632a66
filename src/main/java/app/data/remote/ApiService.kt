package app.data.remote

import app.banner.ListEntity
import app.banner.MaterialEntity
import app.banner.SearchResultListEntity
import app.detail.DetailEntity
import app.detail.answer.DetailAnswerEntity
import app.detail.answer.DetailAnswerItemEntity
import app.net.model.BaseApi
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiService {

    /**
     * pageNum starts at 1 and defaults to the first page.
     */
    @GET("/api/searchList/course_v2")
    suspend fun searchCourses(
        @Query("keyword") keyword: String,
        @Query("pageNum") pageNum: Int = 1,
    ): BaseApi<ListEntity<MaterialEntity>>

    @GET("/api/searchList/material_v2")
    suspend fun searchMaterials(
        @Query("keyword") keyword: String,
        @Query("pageNum") pageNum: Int = 1,
    ): BaseApi<ListEntity<MaterialEntity>>

    /**
     * Takes no page number and returns results of all kinds in one SearchResultListEntity.
     */
    @GET("/api/searchList/all_v2")
    suspend fun searchAll(
        @Query("keyword") keyword: String,
    ): BaseApi<SearchResultListEntity>

    /**
     * Both ids are required; one chapter's answers are fetched per call.
     */
    @GET("/api/answer/course_v2")
    suspend fun getCourseAnswer(
        @Query("courseId") courseId: String,
        @Query("chapterId") chapterId: String,
    ): BaseApi<DetailAnswerEntity>

    @GET("/api/answer/material_v2")
    suspend fun getMaterialAnswer(
        @Query("materialId") materialId: String,
        @Query("chapterId") chapterId: String,
    ): BaseApi<DetailAnswerEntity>


    @GET("/api/detail/course_v2")
    suspend fun getCourseDetail(@Query("id") id: String): BaseApi<DetailEntity>

    @GET("/api/detail/material_v2")
    suspend fun getMaterialDetail(@Query("id") id: String): BaseApi<DetailEntity>

    /**
     * Looks up by ISBN and returns a single answer item rather than a CourseDetail.
     */
    @GET("/api/detail/materialIsbn_v2")
    suspend fun getMaterialIsbnDetail(@Query("isbn") isbn: String): BaseApi<DetailAnswerItemEntity>
}
