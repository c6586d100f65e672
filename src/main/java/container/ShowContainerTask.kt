package container

import display.BaseAdDisplay

/** Queued container work of [display]: mode 0 shows the ready ad in the container, 1 hides it. */
class ShowContainerTask(private val display: BaseAdDisplay, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> display.showInContainer()
            1 -> display.hide(false)
            else -> throw IllegalArgumentException("Unknown container task $mode")
        }
    }
}
