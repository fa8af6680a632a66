package app.upload

import d.e.d.a.c_2

/**
 * @Description: 上传的bean
 */
data class UploadStatus(
    @c_2("code") val code: Int? = 0
) {

}
