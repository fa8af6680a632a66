package app.gles.context

import android.opengl.EGL14
import android.opengl.EGLContext

/** The EGL context a new context shares its objects with, or none. */
class EglContextWrapper(context: EGLContext?) {
    /**
     * Null becomes EGL_NO_CONTEXT, so eglCreateContext shares with nothing.
     */
    val context: EGLContext = context ?: EGL14.EGL_NO_CONTEXT
}
