package app.gles.egl

/** A GL object that is bound to its target for use, and unbound after. */
interface GlBindable {
    /**
     * GlBlockRunner pairs every bind with exactly one unbind, even on error.
     */
    fun bind()

    fun unbind()
}
