/*
 * Feeds ThreadDumpParser a small text thread dump and checks the name, numeric id, state and stack
 * frames it extracts for each thread, then that findMainThread returns the very thread named main
 * and null when it is absent.
 */
package com.moloco.sdk.internal.error.crash.anr

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class ThreadDumpParserTest {

    @Test
    fun parsesThreadsFramesAndFindsMain() {
        // The dump packs edge cases: a frame before any thread header, a group line and a lock
        // line inside a stack, a blank separator, a daemon flag before prio and a tid too large
        // for a Long; the dollar sign is written as a template so the raw string keeps it.
        val dump = """
            |  at com.orphan.Frame.run(Frame.java:1)
            |"main" prio=5 tid=1 Native
            |  | group="main" sCount=1
            |  at android.os.MessageQueue.nativePollOnce(Native Method)
            |  at com.app.Foo${'$'}Inner.<init>(Foo.kt:42)
            |  - waiting on <0x01> (a java.lang.Object)
            |  at com.app.Bar.run(Unknown Source)
            |  at com.app.Baz.go(Baz.java:-2)
            |
            |"Worker-1" daemon prio=5 tid=12 Waiting
            |  at java.lang.Object.wait(Object.java:442)
            |"Huge" prio=5 tid=99999999999999999999 Runnable
        """.trimMargin()
        val parser = ThreadDumpParser()
        val threads = parser.parseThreadDump(dump)
        assertEquals(listOf("main", "Worker-1", "Huge"), threads.map { it.name })
        // The tid of Huge overflows a Long and comes back as -1 instead of failing the whole
        // parse.
        assertEquals(listOf(1L, 12L, -1L), threads.map { it.id })
        assertEquals(listOf("Native", "Waiting", "Runnable"), threads.map { it.state })
        val frames = threads[0].frames
        // Only at-lines become frames, so the orphan frame before main and the waiting-on line are
        // not counted.
        assertEquals(listOf("nativePollOnce", "<init>", "run", "go"), frames.map { it.methodName })
        assertEquals("com.app.Foo\$Inner", frames[1].className)
        assertEquals(listOf(null, "Foo.kt", null, "Baz.java"), frames.map { it.fileName })
        // Native Method and Unknown Source give neither file nor line, while Baz.java:-2 keeps its
        // file but drops the negative line.
        assertEquals(listOf(null, 42, null, null), frames.map { it.lineNumber })
        assertEquals(1, threads[1].frames.size)
        assertEquals(0, threads[2].frames.size)
        assertSame(threads[0], parser.findMainThread(threads))
        assertNull(parser.findMainThread(threads.drop(1)))
    }
}
