package app.gles.egl

object GlBlockRunner {
    /** Runs block with bindable bound, and unbinds it after, even when block throws. */
    fun runWithBinding(bindable: GlBindable, block: () -> Unit) {
        // Outside the try, so if bind throws, unbind is not called.
        bindable.bind()
        try {
            block()
        } finally {
            bindable.unbind()
        }
    }
}
