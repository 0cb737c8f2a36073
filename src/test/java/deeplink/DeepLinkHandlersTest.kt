/*
 * Under Robolectric, checks PlayStoreHandler and CalendarDeeplinkHandler: which URIs each accepts,
 * the intent each builds and starts, and the LaunchResult passed to the callback. Both handlers
 * launch only an intent that resolves, so resolvable registers a matching activity with the shadow
 * package manager, and storeIntent builds the store-app view intent that PlayStoreHandler should
 * produce.
 */
package deeplink

import ad.template.IntentLauncher
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.CalendarContract
import mraid.MraidFeatureUrlParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import urlopen.LaunchResult
import urlopen.LaunchType

@RunWith(RobolectricTestRunner::class)
class DeepLinkHandlersTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val results = mutableListOf<LaunchResult>()
    private val store = PlayStoreHandler()
    private val calendar = CalendarDeeplinkHandler(MraidFeatureUrlParser(), IntentLauncher())

    private fun resolvable(intent: Intent) = shadowOf(activity.packageManager).addResolveInfoForIntent(
        intent, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "app"; name = "A" } })

    private fun storeIntent(query: String) =
        Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/d?$query")).setPackage("com.android.vending")

    @Test
    fun playStoreCanHandle() {
        // Accepted: store details URIs in the market scheme, the short d path and the full details
        // path, each with an id parameter.
        listOf("market://details?id=x", "https://play.google.com/d?id=x",
            "https://play.google.com/store/apps/details?id=x")
            .forEach { assertTrue(it, store.canHandle(Uri.parse(it))) }
        // Rejected: a developer page, a URI without id, another host, a market search and a market
        // details URI with no query.
        listOf("https://play.google.com/store/apps/dev?id=x", "https://play.google.com/d?x=1",
            "https://example.com/d?id=x", "market://search?q=x", "market://details")
            .forEach { assertFalse(it, store.canHandle(Uri.parse(it))) }
    }

    @Test
    fun playStoreHandleStartsStoreForResult() {
        resolvable(storeIntent("id=x&referrer=a%20b"))
        store.handle(activity, Uri.parse("market://details?id=x&referrer=a%20b")) { results += it }

        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(0, started.requestCode)
        // The market URI is rewritten to the https short form, with the query, including the
        // encoded referrer, kept unchanged.
        assertEquals(Uri.parse("https://play.google.com/d?id=x&referrer=a%20b"), started.intent.data)
        assertEquals("com.android.vending", started.intent.`package`)
        // The intent is pinned to the store package, asks for an overlay and names the caller's
        // own package.
        assertTrue(started.intent.getBooleanExtra("overlay", false))
        assertEquals(activity.packageName, started.intent.getStringExtra("callerId"))
        // Success is reported with the inline install launch type.
        assertEquals(listOf(LaunchResult(true, LaunchType.InlineInstall)), results)
    }

    @Test
    fun playStoreUnresolvedFails() {
        // Nothing resolves the store intent here, so no activity starts and the result is a
        // failure.
        store.handle(activity, Uri.parse("https://play.google.com/d?id=x")) { results += it }
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(listOf(LaunchResult.failure()), results)
    }

    @Test
    fun openUrlHandlesParsedUri() {
        val app = RuntimeEnvironment.getApplication()
        resolvable(storeIntent("id=y"))
        // Given an Application and a URL string, openUrl parses the string and goes through the
        // same rewrite and launch.
        store.openUrl(app, "https://play.google.com/store/apps/details?id=y") { results += it }
        assertEquals(Uri.parse("https://play.google.com/d?id=y"), shadowOf(app).nextStartedActivity.data)
        assertTrue(results.single().success)
    }

    @Test
    fun calendarInsertsEvent() {
        assertTrue(calendar.canHandle(Uri.parse("calendar:anything")))
        assertFalse(calendar.canHandle(Uri.parse("https://calendar/event")))
        // Registers an app for inserting calendar events so the insert intent resolves.
        resolvable(Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI))
        calendar.handle(activity, Uri.parse(
            "calendar://event?title=Launch&start=1000&end=2000&description=d&location=here")) { results += it }

        // Query parameters map onto the insert intent: title, start and end as begin and end times
        // in ms, description and location.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, intent.action)
        assertEquals(CalendarContract.Events.CONTENT_URI, intent.data)
        assertEquals("Launch", intent.getStringExtra(CalendarContract.Events.TITLE))
        assertEquals(1000L, intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
        assertEquals(2000L, intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0))
        assertEquals("d", intent.getStringExtra(CalendarContract.Events.DESCRIPTION))
        assertEquals("here", intent.getStringExtra(CalendarContract.Events.EVENT_LOCATION))
        assertEquals(listOf(LaunchResult(true)), results)
    }

    @Test
    fun calendarFailures() {
        // Made before any calendar app is registered, so this call fails even with title and start
        // present.
        calendar.handle(activity, Uri.parse("calendar://event?title=a&start=1")) { results += it }
        resolvable(Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI))
        // Then an opaque URI, a missing title, a missing start and a non-numeric end each fail.
        listOf("calendar:title=a&start=1", "calendar://event?start=1", "calendar://event?title=a",
            "calendar://event?title=a&start=1&end=soon")
            .forEach { calendar.handle(activity, Uri.parse(it)) { r -> results += r } }
        assertNull(shadowOf(activity).nextStartedActivity)
        // Five failures in all, and no activity was started.
        assertEquals(List(5) { LaunchResult.failure() }, results)
    }
}
