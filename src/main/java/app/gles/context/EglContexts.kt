package app.gles.context

import android.opengl.GLES30

/**
 * GL_UNIFORM_BUFFER exists only in OpenGL ES 3.0 and later contexts.
 */
object EglContexts {
    /** The buffer target of sized buffers: an indexed one, as bindBase needs. */
    fun defaultTarget(): Int = GLES30.GL_UNIFORM_BUFFER
}
