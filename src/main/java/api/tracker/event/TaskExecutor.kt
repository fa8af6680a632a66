package api.tracker.event

import java.util.concurrent.Executors

/**
 * Runs the tracker's tasks one after another on a background thread.
 */
object TaskExecutor {
    /**
     * One thread, so tasks run one at a time in the order submitted.
     */
    private val executor = Executors.newSingleThreadExecutor { Thread(it, "tracker") }

    abstract class SimpleTask<T> {
        abstract fun doInBackground(): T

        /** Runs on the same thread once doInBackground has returned. */
        open fun onSuccess(result: T) {}
    }

    fun <T> execute(task: SimpleTask<T>) {
        // A throwing doInBackground means onSuccess is never called.
        executor.execute { task.onSuccess(task.doInBackground()) }
    }
}
