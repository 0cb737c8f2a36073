/*
 * Converts a text thread dump into ThreadInfo records, each holding its StackFrame list.
 * parseThreadDump walks the lines in order, keeps the latest header match and collects frame lines
 * under it. A new header or the end of input flushes the pending thread. findMainThread then picks
 * the thread named "main".
 */
package com.moloco.sdk.internal.error.crash.anr

/**
 * Parses `ApplicationExitInfo.traceInputStream` text dumps. Line parsing is
 * intentionally defensive: lines that do not match the expected pattern are skipped
 * without failing the whole parse.
 */
internal class ThreadDumpParser {

    class StackFrame(
        val className: String,
        val methodName: String,
        val fileName: String?,
        val lineNumber: Int?,
    )

    class ThreadInfo(
        val name: String,
        val id: Long,
        val state: String,
        val frames: List<StackFrame>,
    )

    companion object {
        /**
         * Captures the quoted name, the numeric tid and the next word as state, so `"main" prio=5
         * tid=1 Sleeping` gives main, 1 and Sleeping.
         */
        private val threadHeaderRegex =
            Regex("""^"(.+)"(?: daemon)? prio=\d+ tid=(\d+) (\S+)""")
        private val frameRegex = Regex("""^\s+at\s+([\w.$]+)\.([\w$<>-]+)\((.*)\)\s*$""")
        /**
         * Splits `Foo.kt:42` into Foo.kt and 42. Allowing a minus sign means a negative line still
         * matches, so it keeps the file name while the line number is dropped.
         */
        private val sourceLineRegex = Regex("""^(.+):(-?\d+)$""")
    }

    fun parseThreadDump(dump: String): List<ThreadInfo> {
        val threads = mutableListOf<ThreadInfo>()
        var currentThreadHeader: MatchResult? = null
        var currentFrames = mutableListOf<StackFrame>()

        fun flushThread() {
            currentThreadHeader?.let {
                threads += ThreadInfo(
                    name = it.groupValues[1],
                    id = it.groupValues[2].toLongOrNull() ?: -1L,
                    state = it.groupValues[3],
                    frames = currentFrames,
                )
            }
            currentThreadHeader = null
            currentFrames = mutableListOf()
        }

        for (line in dump.lines()) {
            val header = threadHeaderRegex.find(line)
            if (header != null) {
                flushThread()
                currentThreadHeader = header
                continue
            }
            // Frame lines before the first header have no thread to belong to and are skipped.
            if (currentThreadHeader == null) continue

            val frame = frameRegex.find(line) ?: continue
            val rawFile = frame.groupValues[3]
            val sourceMatch = sourceLineRegex.find(rawFile)
            currentFrames.add(
                StackFrame(
                    className = frame.groupValues[1],
                    methodName = frame.groupValues[2],
                    fileName = when {
                        sourceMatch != null -> sourceMatch.groupValues[1]
                        // Entries like Native Method carry no file, so they map to null.
                        rawFile.isBlank() || rawFile == "Native Method" || rawFile == "Unknown Source" -> null
                        else -> rawFile
                    },
                    lineNumber = sourceMatch?.groupValues?.get(2)?.toIntOrNull()?.takeIf { it >= 0 },
                )
            )
        }
        // Without this final flush, the last thread in the dump would never be added.
        flushThread()
        return threads
    }

    fun findMainThread(threads: List<ThreadInfo>): ThreadInfo? =
        threads.find { it.name == "main" }
}
