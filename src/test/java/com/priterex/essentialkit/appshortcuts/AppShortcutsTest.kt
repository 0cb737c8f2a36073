/*
 * Under Robolectric, exercises AppShortcuts against the ShortcutManager shadow: adding and
 * removing dynamic shortcuts, resolving an icon name to a raw resource, and routing a shortcut
 * launch through AppShortcutRedirectActivity to the click listener. The listener and the pending
 * launched shortcut are held statically on AppShortcuts, so reset clears both after each test to
 * keep tests independent.
 */
package com.priterex.essentialkit.appshortcuts

import android.app.Activity
import android.content.Intent
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.net.Uri
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
class AppShortcutsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private fun dynamic() = activity.getSystemService(ShortcutManager::class.java)!!.dynamicShortcuts

    @After fun reset() {
        AppShortcuts.clickListener = null
        AppShortcuts.launchedShortcut = null
    }

    @Test fun addPublishesShortcutsAndRemoveTakesOneAway() {
        val shortcuts = AppShortcuts(activity)
        shortcuts.Add(AppShortcutItem("a", "Alpha", "First", null))
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The icon name Hero Portrait-1.PNG is looked up as the raw resource hero_portrait_1,
        // lowercased, with space and hyphen turned into underscores and the extension dropped; the
        // shadow content resolver serves a 2 × 2 PNG for that URI.
        val iconUri = Uri.parse("android.resource://${activity.packageName}/raw/hero_portrait_1")
        shadowOf(activity.contentResolver).registerInputStreamSupplier(iconUri) { ByteArrayInputStream(png.toByteArray()) }
        shortcuts.Add(AppShortcutItem("b", "Beta", "", "Hero Portrait-1.PNG"))
        val a = dynamic().single { it.id == "a" }
        assertEquals("Alpha", a.shortLabel)
        assertEquals("First", a.longLabel)
        // Each shortcut's intent targets the redirect activity with a fixed action and carries its
        // id under IDENTIFIER_KEY, which is how a launch is mapped back to its item.
        assertEquals("com.priterex.appshortcuts.OPEN", a.intent!!.action)
        assertEquals(AppShortcutRedirectActivity::class.java.name, a.intent!!.component!!.className)
        assertEquals("a", a.intent!!.getStringExtra(AppShortcuts.IDENTIFIER_KEY))
        val b = dynamic().single { it.id == "b" }
        assertEquals("Beta", b.shortLabel)
        // An empty long label is left unset rather than stored as an empty string.
        assertNull(b.longLabel)
        assertNotNull(b.icon)
        assertEquals(2, dynamic().size)
        shortcuts.Remove("a")
        assertEquals(listOf("b"), dynamic().map { it.id })
    }

    @Test fun iconWithoutRawResourceFailsAndPushesNothing() {
        // With no stream registered for the icon, the read fails with FileNotFoundException
        // wrapped in a RuntimeException, and no shortcut is published.
        val e = assertThrows(RuntimeException::class.java) {
            AppShortcuts(activity).Add(AppShortcutItem("c", "C", "C", "My Icon-2.png"))
        }
        assertTrue(e.cause is FileNotFoundException)
        assertTrue(dynamic().isEmpty())
    }

    @Test fun launchReachesListenerAndEarlyLaunchIsReplayed() {
        val heard = mutableListOf<String>()
        fun launch(id: String) = Robolectric.buildActivity(AppShortcutRedirectActivity::class.java,
            Intent(activity, AppShortcutRedirectActivity::class.java).putExtra(AppShortcuts.IDENTIFIER_KEY, id)).setup().get()
        // Before Initialize, the redirect activity finishes at once and holds the id for later.
        assertTrue(launch("early").isFinishing)
        AppShortcuts(activity).Initialize { heard += it }
        // Initialize does not replay the early launch synchronously; it arrives only after the
        // main looper runs, here within 100 ms.
        assertTrue(heard.isEmpty())
        ShadowLooper.idleMainLooper(100, MILLISECONDS)
        assertEquals(listOf("early"), heard)
        launch("late")
        // Once a listener is set, a launch reaches it directly, without idling the looper.
        assertEquals(listOf("early", "late"), heard)
    }
}
