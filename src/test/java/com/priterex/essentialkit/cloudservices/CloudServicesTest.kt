/*
 * Under Robolectric with the Play Games snapshots client, tests CloudServices: typed key-value
 * storage kept in the CloudServicesLocalCopy shared preferences, synchronize, which signs in and
 * merges that store with a snapshot named from the player id, conflict resolution by played time,
 * and a backup of snapshots written through SnapshotLoader. Results are delivered on the main
 * looper, so sync calls synchronize and then idles it. open and commit write the same snapshot
 * from outside CloudServices, as another device would, and freshInstall wipes the local copy to
 * look like a new install.
 */
package com.priterex.essentialkit.cloudservices

import android.app.Activity
import android.os.Looper
import android.util.Base64
import com.google.android.gms.games.PlayGames
import com.google.android.gms.games.snapshot.Snapshot
import com.google.android.gms.games.snapshot.SnapshotContents
import com.google.android.gms.games.snapshot.SnapshotMetadata
import com.google.android.gms.games.snapshot.SnapshotMetadataChange
import com.priterex.essentialkit.cloudservices.ICloudServices.ICloseSnapshotListener
import com.priterex.essentialkit.cloudservices.ICloudServices.IOpenSnapshotListener
import com.priterex.essentialkit.cloudservices.ICloudServices.ISyncronizeListener
import com.priterex.essentialkit.socialauth.GoogleAuth
import com.priterex.essentialkit.utilities.common.BytesWrapper
import java.io.IOException
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CloudServicesTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Collects outcomes: null for success, else the error. */
    private class Outcomes : ISyncronizeListener, ICloseSnapshotListener, ICloudServices.IActionCompleteListener {
        // Outcomes are appended in delivery order, so a listener called twice shows two entries.
        val list = mutableListOf<String?>()
        override fun onSuccess() { list += null }
        override fun onFailure(error: String) { list += error }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun sync(cs: CloudServices, allowAuthentication: Boolean = true): List<String?> =
        Outcomes().also { cs.synchronize(it, allowAuthentication); idle() }.list

    private fun name() = "cpnp-snapshot-" + GoogleAuth.getInstance(activity).playerId

    // Another device, played through the saved-games stand-in.
    private fun open(): Snapshot {
        var snapshot: Snapshot? = null
        // createIfNotFound is true, so the first open creates the snapshot; the last argument is
        // the conflict policy handed to the client.
        PlayGames.getSnapshotsClient(activity).open(name(), true, 1).addOnSuccessListener { snapshot = it.data }
        idle()
        return snapshot!!
    }

    private fun commit(snapshot: Snapshot, stored: String, playedTime: Long? = null) {
        snapshot.snapshotContents.writeBytes(stored.toByteArray())
        // Played time is set only when given; otherwise the change leaves it unknown, which the
        // conflict test depends on.
        val change = SnapshotMetadataChange.Builder().apply { playedTime?.let { setPlayedTimeMillis(it) } }.build()
        PlayGames.getSnapshotsClient(activity).commitAndClose(snapshot, change)
        idle()
    }

    private fun freshInstall(): CloudServices {
        // Clearing the preferences file behind the local copy makes the next instance start with
        // no keys.
        activity.getSharedPreferences("CloudServicesLocalCopy", 0).edit().clear().commit()
        return CloudServices(activity)
    }

    @Test
    fun localValuesRoundTripAndPersist() {
        val cs = CloudServices(activity)
        val bytes = ByteArray(100) { it.toByte() } // long enough for Base64 line breaks
        cs.setBool("b", true); cs.setLong("l", 1L shl 40); cs.setDouble("d", 2.5); cs.setString("s", "text")
        cs.setByteArray("bytes", BytesWrapper(bytes))
        val seal = byteArrayOf(4, 4, -124, -21, -128, 0) // Base64 text "BASE64AA" holds the prefix again
        cs.setByteArray("seal", BytesWrapper(seal))
        // Missing keys read as false, 0, 0.0 and null, and a missing byte array is a wrapper
        // holding null.
        assertFalse(cs.getBool("none")); assertEquals(0L, cs.getLong("none")); assertEquals(0.0, cs.getDouble("none"), 0.0)
        assertNull(cs.getString("none")); assertNull(cs.getByteArray("none").bytes)
        // A string value can be read as bytes and comes back as the same bytes String.toByteArray
        // gives.
        assertArrayEquals("text".toByteArray(), cs.getByteArray("s").bytes)

        // A second instance over the same preferences sees every value, so each setter persists
        // immediately.
        val again = CloudServices(activity)
        assertTrue(again.getBool("b")); assertEquals(1L shl 40, again.getLong("l")); assertEquals(2.5, again.getDouble("d"), 0.0)
        assertEquals("text", again.getString("s")); assertArrayEquals(bytes, again.getByteArray("bytes").bytes)
        assertArrayEquals(seal, again.getByteArray("seal").bytes)
        // snapshot exposes the whole store as JSON text keyed by the caller's names.
        assertEquals("text", JSONObject(again.snapshot).getString("s"))
        again.removeKey("s")
        assertFalse(again.hasKey("s")); assertTrue(again.hasKey("b"))
        again.removeAllKeys()
        // removeAllKeys is persisted too: a new instance starts from an empty JSON object.
        assertFalse(again.hasKey("b")); assertEquals("{}", CloudServices(activity).snapshot)
    }

    @Test
    fun synchronizeSignsInCommitsAndAFreshInstallReadsBack() {
        val cs = CloudServices(activity)
        // Without a signed-in player and with authentication disallowed, synchronize fails instead
        // of signing in.
        assertEquals(listOf("Not allowed to force relogin."), sync(cs, false))

        val first = Outcomes(); val second = Outcomes()
        // Two calls issued before the looper runs each get exactly one success.
        cs.synchronize(first); cs.synchronize(second); idle()
        assertEquals(listOf(null), first.list); assertEquals(listOf(null), second.list)
        cs.setString("coins", "12")
        assertEquals(listOf(null), sync(cs))
        var names = listOf<String>()
        PlayGames.getSnapshotsClient(activity).load(true).addOnSuccessListener { names = it.map { m -> m.uniqueName } }
        idle()
        // A single snapshot exists, named from the prefix and the player id local-player.
        assertEquals(listOf("cpnp-snapshot-local-player"), names)

        val fresh = freshInstall()
        assertFalse(fresh.hasKey("coins"))
        // The fresh instance has no coins locally, and sync pulls the value back from the
        // snapshot.
        assertEquals(listOf(null), sync(fresh))
        assertEquals("12", fresh.getString("coins"))
    }

    @Test
    fun serverChangesAndSignInReachTheirListeners() {
        val cs = CloudServices(activity)
        val users = mutableListOf<String>()
        val changes = mutableListOf<Pair<ExternalChangeReason, List<String>>>()
        cs.setUserChangedListener { users += it }
        cs.setExternalDataChangedListener { reason, keys -> changes += reason to keys.toList() }
        assertEquals(listOf(null), sync(cs))
        // The first successful sync reports the signed-in player id to the user listener once.
        assertEquals(listOf(GoogleAuth.getInstance(activity).playerId), users)
        cs.setLong("n", 5)
        sync(cs)
        // A sync that only uploads local writes reports no external change.
        assertTrue(changes.isEmpty())

        // The other writer keeps n unchanged and adds a new key k.
        commit(open(), """{"tag":7,"version":2,"data":{"n":5,"k":"theirs"}}""")
        assertEquals(listOf(null), sync(cs))
        assertEquals(listOf(ExternalChangeReason.ServerSync to listOf("k")), changes) // 5 read back as Int is no change
        assertEquals("theirs", cs.getString("k"))

        // A local write made before the sync survives a server change to another key.
        cs.setString("mine", "1")
        commit(open(), """{"tag":8,"version":2,"data":{"n":5,"k":"theirs2"}}""")
        sync(cs)
        assertEquals("1", cs.getString("mine")); assertEquals("theirs2", cs.getString("k"))

        changes.clear()
        val fresh = freshInstall()
        fresh.setExternalDataChangedListener { reason, keys -> changes += reason to keys.sorted() }
        sync(fresh)
        // A fresh install reports every key from the snapshot, with InitialSync as the reason.
        assertEquals(listOf(ExternalChangeReason.InitialSync to listOf("k", "mine", "n")), changes)
    }

    @Test
    fun conflictKeepsTheVersionWithTheLongerPlayedTime() {
        // Signing in first lets open run before CloudServices has committed anything.
        GoogleAuth.getInstance(activity).Authenticate(true); idle()
        val stale = open() // opened before any commit: its played time is unknown (-1)
        val cs = CloudServices(activity)
        sync(cs)
        cs.setString("k", "mine")
        sync(cs)
        // The stale handle, opened before cs committed, is now committed with no played time,
        // leaving two competing versions for the next sync.
        commit(stale, """{"tag":9,"version":2,"data":{"k":"theirs"}}""")
        assertEquals(listOf(null), sync(cs))
        // Against a version whose played time is unknown, the local value is kept.
        assertEquals("mine", cs.getString("k"))

        val stale2 = open()
        cs.setString("k", "mine2")
        sync(cs)
        // This time the other writer records a played time of 1 000 000 000 ms, and its value
        // replaces mine2.
        commit(stale2, """{"tag":10,"version":2,"data":{"k":"theirs2"}}""", 1_000_000_000L)
        assertEquals(listOf(null), sync(cs))
        assertEquals("theirs2", cs.getString("k"))
        assertEquals(listOf(null), sync(cs)) // the conflict is gone
    }

    @Test
    fun backupHoldsStoredContentsAndLoaderReportsCommitAndDiscard() {
        val loader = SnapshotLoader(activity)
        val opened = mutableListOf<Snapshot>()
        val openListener = object : IOpenSnapshotListener {
            override fun onSuccess(snapshot: Snapshot) { opened += snapshot }
            override fun onFailure(error: String) = fail(error)
        }
        val closed = Outcomes()
        // Both opens are queued before one idle; then one snapshot is committed with contents and
        // a played time of 5, the other discarded, and each close reports success.
        loader.openSnapshot("slot", true, 3, openListener); loader.openSnapshot("other", true, 3, openListener); idle()
        loader.commitSnapshot(opened[0], SnapshotMetadataChange.Builder().setPlayedTimeMillis(5).build(), "abc".toByteArray(), closed)
        loader.discardSnapshot(opened[1], closed); idle()
        assertEquals(listOf(null, null), closed.list)

        val cs = CloudServices(activity)
        val done = Outcomes()
        cs.loadSnapshotsBackup(done); idle()
        assertEquals(listOf(null), done.list)
        val key = "ESSENTIAL_KIT_CLOUD_SERVICES_OTHER_SNAPSHOTS_BACKUP"
        // The backup is a JSON object mapping each snapshot name to its contents in Base64, so abc
        // decodes back from slot.
        val backup = JSONObject(cs.getString(key))
        assertEquals("abc", String(Base64.decode(backup.getString("slot"), Base64.DEFAULT)))
        // The discarded snapshot still exists but holds no contents, so its entry is an empty
        // string.
        assertEquals("", backup.getString("other"))
        cs.removeKey(key)
        assertNull(cs.getString(key))

        // An unreadable snapshot is skipped and the rest still load.
        val unreadable = Snapshot(SnapshotMetadata("bad", 0), object : SnapshotContents(ByteArray(0)) {
            override fun readFully(): ByteArray = throw IOException("closed")
        })
        var loaded: JSONObject? = null
        // The fourth argument is the metadata still to load and the lambda receives the finished
        // backup object, which ends up holding only slot.
        LoadContentsListener(cs, unreadable.metadata, JSONObject(), mutableListOf(SnapshotMetadata("slot", 5))) { loaded = it }
            .onSuccess(unreadable); idle()
        assertEquals(listOf("slot"), loaded!!.keys().asSequence().toList())
    }
}
