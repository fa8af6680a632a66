/*
 * Wraps an EGLContext, by default EGL_NO_CONTEXT, for EglContextBase; release, destroy and
 * finalization all reach the base implementations through the public helpers.
 */
package app.gles.egl

import android.opengl.EGL14
import android.opengl.EGLContext
import app.gles.context.EglContextWrapper

/**
 * Basic EGL Context
 */
class EglContext
@JvmOverloads
constructor(
    context: EGLContext? = EGL14.EGL_NO_CONTEXT,
    flags: Int = 0
) : EglContextBase(EglContextWrapper(context), flags) {

    override fun release() {
        releaseBase()
    }

    @Suppress("finalizeDeprecation")
    override fun finalize() {
        // Runs the base destroy when the garbage collector finalizes this object.
        destroyBase()
    }

    fun destroyBase() {
        super.destroy()
    }

    fun releaseBase() {
        super.release()
    }

    override fun destroy() {
        destroyBase()
    }

    companion object {
        const val FLAG_ENABLE = 0x1
        const val FLAG_SHARED = 0x2
    }
}
