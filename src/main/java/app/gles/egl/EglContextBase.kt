/*
 * Builds the context at construction, from the first config that renders ES2, asking for client
 * version 3. release() unbinds whatever context is current on the calling thread, not only this
 * one. destroy() is also run from finalize.
 */
package app.gles.egl

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import app.gles.context.EglContextWrapper

/**
 * An OpenGL ES 3 context on the default display, sharing objects with the wrapped context.
 * release() leaves it no longer current; destroy() frees it, once.
 */
open class EglContextBase(shared: EglContextWrapper, val flags: Int) {
    private val display: EGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
    private var context: EGLContext? = null

    init {
        val version = IntArray(2)
        EGL14.eglInitialize(display, version, 0, version, 1)
        val configs = arrayOfNulls<EGLConfig>(1)
        val count = IntArray(1)
        // Takes only the first matching config; the version 3 request comes later, in the context
        // attributes.
        val attributes = intArrayOf(EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE)
        EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0)
        context = EGL14.eglCreateContext(
            display, configs[0], shared.context, intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE), 0
        )
    }

    open fun release() {
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
    }

    open fun destroy() {
        // Clearing the field first makes any later call, including the one from finalize, return
        // without destroying again.
        val current = context ?: return
        context = null
        EGL14.eglDestroyContext(display, current)
    }

    protected open fun finalize() {
        destroy()
    }
}
