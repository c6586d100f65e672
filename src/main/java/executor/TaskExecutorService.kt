package executor

/** Runs the engine's tasks on its own thread. */
interface TaskExecutorService {
    fun execute(task: Runnable)
}
