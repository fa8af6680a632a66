package app.upload

import com.google.gson.annotations.SerializedName

/**
 * @Description: 上传的bean
 */
data class UploadStatus(
    @SerializedName("code") val statusCode: Int? = 0
) {

}
