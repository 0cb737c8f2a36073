/*
 * Under Robolectric, seeds the shadow ActivityManager with three ANR exit records and checks what
 * ExitInfoProvider.getExitReasons reads back: newest first, cut to the requested count, with
 * reason, importance, description and trace stream copied into each entry.
 */
package com.moloco.sdk.internal.error.crash.anr

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder

@RunWith(RobolectricTestRunner::class)
class ExitInfoProviderTest {

    @Test
    fun readsRecordedExitsCappedAtMaxAndNoneBelowApi30() {
        val context = RuntimeEnvironment.getApplication()
        val am = shadowOf(context.getSystemService(ActivityManager::class.java))
        // Distinct timestamps 1, 2 and 3 make both the order and the cut visible.
        for (t in 1L..3L) {
            am.addApplicationExitInfo(
                ApplicationExitInfoBuilder.newBuilder().setReason(ApplicationExitInfo.REASON_ANR).setTimestamp(t)
                    .setImportance(100).setDescription("anr $t").setTraceInputStream("dump $t".byteInputStream()).build(),
            )
        }
        val exits = ExitInfoProvider(context).getExitReasons(2)
        // With 3 records and a limit of 2 the result is timestamps 3 then 2; the oldest record is
        // left out.
        assertEquals(listOf(3L, 2L), exits.map { it.timestampMs })
        val newest = exits[0]
        assertEquals(ApplicationExitInfo.REASON_ANR, newest.reason)
        assertEquals(100, newest.importance)
        assertEquals("anr 3", newest.description)
        assertEquals("dump 3", newest.traceStream!!.reader().readText())
        // With 29 supplied through the trailing lambda, the same three records yield an empty
        // list.
        assertTrue(ExitInfoProvider(context) { 29 }.getExitReasons(2).isEmpty())
    }
}
