package app.device2

import android.app.Dialog
import app.permission.readString
import app.permission.save
import com.mivaza.app.base.KdaApplication

/**
 * The server environment the app talks to (debug, qa, sandbox or release). On this machine every
 * environment is served by the stand-in server whose address the "mivaza.server" system property
 * gives, so no fixed host is reached.
 */
object EnvConfig {
    private const val SERVER_PROPERTY = "mivaza.server"
    private const val DEFAULT_SERVER = "http://127.0.0.1:8090"
    private const val KEY_ENV = "env_name"

    /**
     * The chosen environment does not change these URLs; only getEnvName reflects it. All trailing
     * slashes are trimmed, so paths can start with "/".
     */
    object ClientSession {
        /** Base URL of the API, the H5 pages and the other sites the app names, without a trailing "/". */
        fun getBaseUrl(): String = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER)!!.trimEnd('/')

        /** Base URL of the event tracker. */
        fun getTrackerBaseUrl(): String = getBaseUrl()

        /**
         * A missing or empty saved value counts as "release".
         */
        fun getEnvName(): String = KdaApplication.instance.readString(KEY_ENV).takeUnless { it.isNullOrEmpty() } ?: "release"
    }

    /** Keeps env as the chosen environment and closes the dialog that offered it. */
    fun switchEnv(dialog: Dialog, env: String) {
        // Saved before the dialog closes.
        KdaApplication.instance.save(KEY_ENV, env)
        dialog.dismiss()
    }
}
