package app.gles.buffer

import android.opengl.GLES20
import android.opengl.GLES30
import androidx.annotation.RequiresApi
import app.gles.context.EglContexts
import app.gles.egl.GlBlockRunner
import app.gles.egl.GlErrorChecker

/**
 * Buffer with given [size] in bytes.
 *
 * @param size Buffer size in bytes.
 * @param usage Buffer's storage type, use [GLES20.GL_STATIC_DRAW],
 *        [GLES20.GL_DYNAMIC_DRAW] or [GLES20.GL_STREAM_DRAW].
 */
@RequiresApi(21)
class SizedGlBuffer(
    val size: Int,
    val usage: Int
) : GlBuffer(EglContexts.defaultTarget()) {
    init {
        GlBlockRunner.runWithBinding(this) {
            // glBufferData acts on the bound buffer, hence the binding. Null data reserves size
            // bytes with undefined contents.
            GLES20.glBufferData(target, size, null, usage)
            GlErrorChecker.checkError("glBufferData")
        }
    }

    /**
     * Bind this buffer object to the binding point of an indexed array.
     */
    fun bindBase(index: Int) {
        GLES30.glBindBufferBase(target, index, id)
        GlErrorChecker.checkError("glBindBufferBase")
    }

    /**
     * Binds to the indexed point, runs block, then unbinds the generic target, even when block
     * throws.
     */
    fun withBinding(index: Int, block: () -> Unit) {
        bindBase(index)
        try {
            block()
        } finally {
            unbind()
        }
    }

}
