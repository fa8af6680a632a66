/*
 * Maps user fields by JSON name; a missing uid defaults to -1 and vip to false.
 */
package app.login

import com.google.gson.annotations.SerializedName

data class UserEntity(
		@SerializedName("nickName") val nickName: String? = null,
		@SerializedName("token") var token: String? = null,
		@SerializedName("uid") val uid: Int = -1,
		@SerializedName("vip") val vip: Boolean = false)
