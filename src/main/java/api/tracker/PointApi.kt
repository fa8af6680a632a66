/*
 * Retrofit endpoint that posts a batch of stored tracking records and returns an RxJava Observable
 * of the wrapped upload status.
 */
package api.tracker

import app.net.model.BaseApi
import app.upload.UploadStatus
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface PointApi {
    companion object {
        const val API_PATH = "api/record/point"
    }

    @POST(PointApi.API_PATH)
    fun postRecordPoint(@Body params: HashMap<String, ArrayList<HashMap<String, String>>>): Observable<BaseApi<UploadStatus>>
}
