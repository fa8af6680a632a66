/*
 * Resolves a device id once and then caches it. loadDuid first tries system settings, then a file
 * in the app's files directory. Only if both are empty does it generate a new token, which it
 * stores in settings and writes through FileUtils. getDuid returns null until loadDuid or setDuid
 * has run.
 */
package app.crypto

import android.provider.Settings
import android.text.TextUtils
import app.banner.BannerManager
import app.ui.feedback.FileUtils
import app.ui.feedback.LogUtils
import app.ui.helper.getAppChannel
import com.mivaza.app.base.KdaApplication
import java.io.File

/**
 * 设备 duid 的读取、生成与持久化（System.string + 应用文件目录下的 `.duid` 文件）。
 */
object DuidStore {
    const val TAG = "GetConfigModel"
    const val DUID_KEY = "duid"
    const val DUID_FILE_SUFFIX = ".duid"
    const val CONFIG_FILE_SUFFIX = ".config"

    private val duidPath: String =
        KdaApplication.instance.getFilesDir().getAbsolutePath() + File.separator + DUID_FILE_SUFFIX

    private var cachedDuid: String? = null

    /**
     * Synchronized so that concurrent first calls cannot each see a null cache and generate
     * different tokens.
     */
    @Synchronized
    fun loadDuid(): String? {
        if (cachedDuid != null) return cachedDuid

        try {
            cachedDuid = Settings.System.getString(KdaApplication.instance.getContentResolver(), DUID_KEY)
        } catch (e: Exception) {
            LogUtils.info(e.message)
        }

        val duidFile = File(duidPath)
        // An empty string from settings counts as missing, so the file is read in that case too.
        if (TextUtils.isEmpty(cachedDuid) && duidFile.exists()) {
            cachedDuid = FileUtils.readString(KdaApplication.instance, duidFile)
        }

        if (TextUtils.isEmpty(cachedDuid)) {
            cachedDuid = generateDuid(duidFile)
        }
        println("duid = $cachedDuid")
        return cachedDuid
    }

    fun getDuid(): String? = cachedDuid

    fun setDuid(value: String?) {
        cachedDuid = value
    }

    private fun generateDuid(duidFile: File): String {
        // Banner ids are reset whenever a new device id is generated.
        BannerManager.resetBannerId()
        val uniqueToken = CryptoUtil.generateToken(
            KdaApplication.instance.getAppChannel()
        )
        // A refused settings write is only logged, and the FileUtils write below still runs.
        try {
            Settings.System.putString(KdaApplication.instance.getContentResolver(), DUID_KEY, uniqueToken)
        } catch (e: Exception) {
            LogUtils.infoWithTag(TAG, "SETTING WRITING PROMISSON DENIED")
        }
        FileUtils.writeString(KdaApplication.instance, uniqueToken, DUID_FILE_SUFFIX)
        return uniqueToken
    }
}
