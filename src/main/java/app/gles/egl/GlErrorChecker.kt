package app.gles.egl

import android.opengl.GLES20

object GlErrorChecker {
    /** Throws when the GL call named op left an error. */
    fun checkError(op: String) {
        // Call straight after op, or an earlier error gets reported under op's name.
        val error = GLES20.glGetError()
        if (error != GLES20.GL_NO_ERROR) {
            throw IllegalStateException("$op: glError 0x${Integer.toHexString(error)}")
        }
    }
}
