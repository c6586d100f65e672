package executor

import android.os.Handler
import android.os.Looper

/** Runs tasks on the thread of [mainQueue] (the main thread unless told otherwise). */
class DefaultTaskExecutorService(val mainQueue: Handler = Handler(Looper.getMainLooper())) : TaskExecutorService {

    /** Throws unless called on the executor's thread. */
    fun verifyThread() {
        check(Looper.myLooper() == mainQueue.looper) { "Not on the ad executor thread" }
    }

    /** Runs [task] at once on the executor's thread, else queues it there. */
    override fun execute(task: Runnable) {
        if (Looper.myLooper() == mainQueue.looper) task.run() else mainQueue.post(task)
    }
}
