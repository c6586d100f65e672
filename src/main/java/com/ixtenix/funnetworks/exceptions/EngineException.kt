/*
 * Builds a runtime exception whose stack trace comes from supplied data instead of being captured
 * where it was created. The companion factory parses semicolon-separated strings into stack trace
 * elements, and the init block then replaces the trace that the constructor filled in.
 */
package com.ixtenix.funnetworks.exceptions

import androidx.annotation.Keep

@Keep
open class EngineException(message: String, stackTraceElements: Array<StackTraceElement>) : RuntimeException(message) {
    companion object {
        // Each entry has the form "declaringClass;methodName;fileName;lineNumber"; missing parts get defaults.
        @JvmStatic
        fun getEngineException(message: String, stackTrace: Array<String>): EngineException {
            val stackTraceArrayList = ArrayList<StackTraceElement>(stackTrace.size)

            for (stackTraceString in stackTrace) {
                // Fields after the fourth are ignored, and a missing or non-numeric line number
                // becomes -1, so "A;run;A.kt" gives line -1.
                val stackTraceElementString = stackTraceString.split(";")
                stackTraceArrayList.add(
                    StackTraceElement(
                        stackTraceElementString.getOrElse(0) { "" },
                        stackTraceElementString.getOrElse(1) { "" },
                        stackTraceElementString.getOrNull(2),
                        stackTraceElementString.getOrNull(3)
                            ?.toIntOrNull() ?: -1,
                    ),
                )
            }

            return EngineException(message, stackTraceArrayList.toTypedArray())
        }
    }

    init {
        // Runs after the superclass constructor has captured the trace, so the supplied frames
        // replace the captured ones.
        stackTrace = stackTraceElements
    }
}
