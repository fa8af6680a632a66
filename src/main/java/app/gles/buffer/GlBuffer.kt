package app.gles.buffer

import android.opengl.GLES20
import app.gles.egl.GlBindable
import app.gles.egl.GlErrorChecker

/**
 * Creates standard Gl buffer.
 *
 * @param target GL buffer target.
 * @param id Use given GL buffer id instead of fetching new one from
 *        [GLES20.glGenBuffers].
 */
open class GlBuffer(
    val target: Int,
    id: Int? = null
) : GlBindable {
    /**
     * A given id is used as is, without generating a new name. delete() frees whichever id is
     * held.
     */
    val id: Int = id ?: genBuffer()

    override fun bind() {
        GLES20.glBindBuffer(target, id)
    }

    override fun unbind() {
        // Binding 0 clears the target, so it unbinds any buffer bound there, not only this one.
        GLES20.glBindBuffer(target, 0)
    }

    /**
     * Remove buffer.
     */
    fun delete() {
        val buffers = IntArray(1) { id }
        GLES20.glDeleteBuffers(1, buffers, 0)
    }

    companion object {
        private fun genBuffer(): Int {
            val buffers = IntArray(1)
            GLES20.glGenBuffers(1, buffers, 0)
            GlErrorChecker.checkError("glGenBuffers")
            return buffers[0]
        }
    }
}
