/*
 * Keeps a key-value store that lives in a persistent local copy and syncs it with a Play Games
 * saved-game snapshot named after the signed-in player. synchronize queues result listeners and
 * signs in through GoogleAuth, which reports back through onSigninSuccessful or onSigninFailed.
 * openSnapshot opens the server snapshot, and through SnapshotOpenTaskListener
 * continueOpeningSnapshot merges server data into the local copy when the tags differ or the
 * player changed. closeSnapshot then commits dirty changes, and onSyncronizeFinished notifies and
 * empties the queued listeners. currentOpenedSnapshot, changeReason and both player ids are shared
 * across these callbacks, and closeSnapshot fails unless a snapshot was opened first.
 */
package com.priterex.essentialkit.cloudservices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.priterex.essentialkit.cloudservices.ICloudServices.IActionCompleteListener;
import com.priterex.essentialkit.cloudservices.ICloudServices.ICloseSnapshotListener;
import com.priterex.essentialkit.cloudservices.ICloudServices.IExternalDataChangedListener;
import com.priterex.essentialkit.cloudservices.ICloudServices.IInitialiseListener;
import com.priterex.essentialkit.cloudservices.ICloudServices.ILoadSnapshotsContentsListener;
import com.priterex.essentialkit.cloudservices.ICloudServices.IOnUserChangedListener;
import com.priterex.essentialkit.cloudservices.ICloudServices.IOpenSnapshotListener;
import com.priterex.essentialkit.cloudservices.ICloudServices.ISyncronizeListener;
import com.priterex.essentialkit.socialauth.GoogleAuth;
import com.priterex.essentialkit.socialauth.IAuthenticationListener;
import com.priterex.essentialkit.utilities.ConvertUtil;
import com.priterex.essentialkit.utilities.Logger;
import com.priterex.essentialkit.utilities.StringUtil;
import com.priterex.essentialkit.utilities.common.BytesWrapper;
import com.priterex.essentialkit.utilities.common.annotations.SkipInCodeGenerator;
import com.priterex.essentialkit.utilities.common.interfaces.IFeature;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class CloudServices implements IFeature, IAuthenticationListener {


    private IInitialiseListener currentInitialiseListener;
    private IExternalDataChangedListener externalDataChangedListener;
    private final String snapshotPrefixName = "cpnp-snapshot";
    private final String TAG = "CloudServices";
    private boolean isSyncronizing;
    private GoogleAuth auth;
    boolean fetchedBakcups;
    private ExternalChangeReason changeReason;
    private IOnUserChangedListener userChangedListener;
    /**
     * Written into the local copy each time its contents are committed.
     */
    private final int CLOUD_SERVICES_VERSION_CODE = 2;
    /**
     * Marker placed before the Base64 text written by setByteArray, so getByteArray can tell
     * encoded bytes from plain strings.
     */
    private final String BASE_64_PREFIX = "BASE64";
    /**
     * Snapshot held between opening and committing; cleared as soon as a commit starts or the
     * player changes.
     */
    private Snapshot currentOpenedSnapshot = null;
    private SnapshotLoader snapshotLoader;
    Context context;
    /**
     * Set at construction, then reset by CloseSnapshotTaskListener after each successful commit.
     */
    long lastSyncTimestamp = 0;
    // This field is used for finding if Playgames account switched.
    private String previousPlayerId = null;
    private List<ISyncronizeListener> syncronizeListeners = new ArrayList<ISyncronizeListener>();
    /**
     * Local copy that every typed getter and setter works on, persisted under the name
     * CloudServicesLocalCopy.
     */
    SnapshotData localSnapshot;
    String backupData = null;
    // Would be null when not signed in.
    private String currentPlayerId = null;

    public CloudServices(Context context) {
        this.context = context;
        lastSyncTimestamp = System.currentTimeMillis();
        localSnapshot = new SnapshotData(new PersistentDataStore(context, "CloudServicesLocalCopy"));
        snapshotLoader = new SnapshotLoader(context);
        auth = GoogleAuth.getInstance(context);
        // Registers for sign-in callbacks, which keep currentPlayerId up to date and complete any
        // pending initialise call.
        auth.AddListener(this);
    }

    final void closeSnapshot(long currentSessionTime, final ICloseSnapshotListener closeListener) {

        // Check if any snapshot is opened.
        if (currentOpenedSnapshot != null) {
            Logger.debug("Preparing to commit snapshot...");

            // Negative played times count as zero: a previous time of -1 and a session of 5000
            // give 5000, and a previous time of 60000 gives 65000.
            long previousPlayedTime = currentOpenedSnapshot.getMetadata().getPlayedTime();
            Logger.debug("Past played Time : " + previousPlayedTime + " Current Session Time : " + currentSessionTime);
            final long totalPlayedTime = ((previousPlayedTime < 0) ? 0 : previousPlayedTime) + currentSessionTime;
            final Snapshot recentSnapshot = currentOpenedSnapshot;
            // Saved before the tag is overwritten below, so CloseSnapshotTaskListener can restore
            // it if the commit fails.
            final long previousTag = localSnapshot.getTag();

            // Contents are rewritten only when the local copy has unsaved changes; otherwise only
            // the played-time metadata is committed.
            if (localSnapshot.isWriteDirty()) {
                Logger.debug("New changes found... committing..." + localSnapshot.toString());
                long now = System.currentTimeMillis();
                // Fresh tag, which continueOpeningSnapshot later compares against the server copy
                // to detect changes made elsewhere.
                localSnapshot.setTag(now);
                localSnapshot.setVersionCode(CLOUD_SERVICES_VERSION_CODE);
                byte[] contents = localSnapshot.toString(true).getBytes(StringUtil.CHAR_SET);
                recentSnapshot.getSnapshotContents().writeBytes(contents);
                Logger.debug("Committed : " + localSnapshot.toString(true));
            }

            SnapshotMetadataChange currentMetadataChange = new SnapshotMetadataChange.Builder().setPlayedTimeMillis(totalPlayedTime).build();
            Logger.debug("Total Played Time - " + totalPlayedTime + "Played time for this session - "
                    + currentSessionTime);

            Logger.debug("Closing snapshot...");
            final SnapshotsClient snapshotClient = getSnapshotClient();

            Task<?> task = snapshotClient.commitAndClose(recentSnapshot, currentMetadataChange);
            task.addOnCompleteListener(new CloseSnapshotTaskListener(this, closeListener, previousTag, snapshotClient, recentSnapshot));
            // Cleared at once rather than on completion, so the next openSnapshot asks the server
            // again instead of reusing a snapshot already being closed.
            currentOpenedSnapshot = null;
        } else {
            // Failed to close
            closeListener.onFailure("Open snapshot before saving.");
        }
    }

    final void continueOpeningSnapshot(Snapshot snapshot, IOpenSnapshotListener openListener) {
        try {
            // Stored first so that closeSnapshot can commit it and a later openSnapshot can reuse
            // it; it stays set even if the read below throws.
            currentOpenedSnapshot = snapshot;


            byte[] encodedData = snapshot.getSnapshotContents().readFully();
            SnapshotData externalCopy = new SnapshotData(new MemoryDataStore());
            externalCopy.load(encodedData);

            // Merges when the tags differ, on the first sync for a player, or after a player
            // change; with equal tags and ServerSync the local copy is left as it is.
            if (externalCopy.hasSameTag(localSnapshot) == false || changeReason == ExternalChangeReason.InitialSync
                    || changeReason == ExternalChangeReason.UserChange) {

                // Perform for new install, user change.
                Logger.debug(String.format("Server version tag[%d] is different from local version tag[%d]",
                        externalCopy.getTag(),
                        localSnapshot.getTag()));

                // Keys are collected before updateFrom rewrites the local copy, so the listener
                // hears about the keys the server copy brought.
                List<String> keys = externalCopy.getChangedKeys(localSnapshot, false);

                Logger.debug("External Copy : " + externalCopy);
                Logger.debug("Local Copy : " + localSnapshot);

                localSnapshot.updateFrom(externalCopy);
                Logger.debug("Updated local Copy with server copy : " + localSnapshot);

                if (keys.size() > 0) {
                    Logger.debug("Found conflicting keys : " + keys.size() + " Change reason : " + changeReason);

                    if (externalDataChangedListener != null) {
                        externalDataChangedListener.onChange(changeReason, keys.toArray(new String[keys.size()]));
                    } else
                        Logger.warning("No external data changed listener found. Set one with setExternalDataChangedListener");
                }
            }
            // Reached whether or not a merge happened; any exception during the read or merge is
            // reported through onFailure instead.
            openListener.onSuccess(snapshot);
        } catch (Exception e) {
            Logger.error("Error while reading Snapshot. Try again later..." + e);
            openListener.onFailure(e.getMessage());
        }
    }

    private SnapshotsClient getSnapshotClient() {
        return PlayGames.getSnapshotsClient((Activity) context);
    }

    private String getSnapshotName() {
        // Each account gets its own snapshot, named cpnp-snapshot- followed by the player id.
        return snapshotPrefixName + "-" + auth.getPlayerId();
    }

    private void initialise(IInitialiseListener initialiseListener, boolean forceRelogin) {

        Logger.debug("Connecting...");
        currentInitialiseListener = initialiseListener;
        // When already signed in, initialise succeeds at once. Otherwise, only with forceRelogin
        // does it start authentication on the UI thread, and the sign-in callbacks later call and
        // clear currentInitialiseListener; without it, initialise fails at once.
        if (auth.isSignedIn() == false) {
            if (forceRelogin) {
                ((Activity) context).runOnUiThread(() -> auth.Authenticate(forceRelogin));
            } else {
                onSigninFailed("Not allowed to force relogin.");
            }
        } else {
            if (initialiseListener != null)
                initialiseListener.onSuccess();
        }
    }

    final void loadSnapshotContents(final JSONObject snapshotList, final List<SnapshotMetadata> metadata, final ILoadSnapshotsContentsListener settingsListener) {

        // Walks the list one snapshot at a time by removing its first item, so the caller's list
        // shrinks. LoadContentsListener calls back here for the next item, and once the list is
        // empty the accumulated object goes to onSuccess; a list of two makes two opens and then
        // one success.
        if (metadata.size() > 0) {
            SnapshotMetadata item = metadata.remove(0);

            Logger.debug("Loading snapshot : " + item.getUniqueName());
            snapshotLoader.openSnapshot(item.getUniqueName(), false, 3, new LoadContentsListener(this, item, snapshotList, metadata, settingsListener));
        } else
            settingsListener.onSuccess(snapshotList);
    }

    final void loadSnapshotsBackup(final IActionCompleteListener listener) {

        String[] includeSnapshots = new String[0];
        Logger.debug("LoadSnapshots");
        snapshotLoader.loadSnapshots(includeSnapshots, new LoadBackupsListener(this, listener));
    }

    private void openSnapshot(IOpenSnapshotListener snapshotListener) {

        Logger.debug("Opening snapshot...");
        // ServerSync by default. A player seen for the first time since construction gives
        // InitialSync; for example, previous null and current p1 gives InitialSync, while previous
        // p1 and current p2 gives UserChange. In both cases the local copy is emptied and any open
        // snapshot dropped.
        changeReason = ExternalChangeReason.ServerSync;
        if (currentPlayerId == null) {
            snapshotListener.onFailure("Player not available!");
            return;
        }
        if (currentPlayerId.equals(previousPlayerId) == false) {
            changeReason = ExternalChangeReason.InitialSync;
            if (previousPlayerId != null) {
                changeReason = ExternalChangeReason.UserChange;
            }
            currentOpenedSnapshot = null;
            localSnapshot.load(new JSONObject());
        }
        // Player ids are held only in memory, so the first sync after construction always counts
        // as InitialSync.
        previousPlayerId = currentPlayerId;

        final String snapshotName = getSnapshotName();
        final SnapshotsClient snapshotClient = getSnapshotClient();

        // A snapshot opened earlier and not yet committed is merged again without another server
        // round trip.
        if (currentOpenedSnapshot != null) {
            Logger.debug("Already opened the snapshot. Yet to get saved.");
            continueOpeningSnapshot(currentOpenedSnapshot, snapshotListener);
        } else {
            try {
                // Opens with creation enabled, so a first sync creates the snapshot; the result,
                // or a conflict, goes to SnapshotOpenTaskListener.
                Task<?> task = snapshotClient.open(snapshotName, true, 1);
                task.addOnCompleteListener(new SnapshotOpenTaskListener(this, snapshotClient, snapshotListener));
            } catch (Exception exception) {
                snapshotListener.onFailure(exception.getMessage());
            }
        }
    }

    private void showSavedGamesUI() {
        int maxNumberOfSavedGamesToShow = 5;
        SnapshotsClient snapshotsClient = PlayGames.getSnapshotsClient((Activity) context);
        // The arguments are a title, permission to add and delete slots, and at most five entries
        // shown.
        Task<Intent> intentTask = snapshotsClient.getSelectSnapshotIntent("Saved Slots", true, true, maxNumberOfSavedGamesToShow);
        intentTask.addOnSuccessListener(new SavedGamesUiListener(this));
    }

    final void startOpeningSnapshot() {
        openSnapshot(new StartOpenListener(this));
    }

    public boolean getBool(String key) {
        Object result = localSnapshot.getValue(key);
        return result != null ? ConvertUtil.ToBoolean(result) : false;

    }

    public BytesWrapper getByteArray(String key) {
        byte[] result = null;

        String value = getString(key);
        if (value == null)
            return new BytesWrapper(result);

        // For example, BASE64AAEC decodes to the bytes 0, 1, 2, while a value without the prefix
        // becomes its bytes in StringUtil.CHAR_SET; a missing key yields a wrapper around null.
        if (value.startsWith(BASE_64_PREFIX) == true) {
            value = value.substring(BASE_64_PREFIX.length());
            result = Base64.decode(value, Base64.DEFAULT);
        } else
            result = value.getBytes(StringUtil.CHAR_SET);

        return new BytesWrapper(result);
    }

    public double getDouble(String key) {
        Object value = localSnapshot.getValue(key);

        return value != null ? ConvertUtil.ToDouble(value) : 0;
    }



    @Override
    public String getFeatureName() {
        return "Cloud Services";
    }


    public long getLong(String key) {
        Object result = localSnapshot.getValue(key);
        return result != null ? ConvertUtil.ToLong(result) : 0;
    }


    /**
     * Returns the local snapshot contents as a string.
     */
    public String getSnapshot() {
        return localSnapshot.toString();
    }

    public String getString(String key) {
        // The reserved backup key is served from backupData, never from the local copy.
        if (key.equals("ESSENTIAL_KIT_CLOUD_SERVICES_OTHER_SNAPSHOTS_BACKUP"))
            return backupData;

        Object value = localSnapshot.getValue(key);
        return value != null ? String.valueOf(value) : null;
    }

    public boolean hasKey(String key) {
        return localSnapshot.hasKey(key);
    }

    @SkipInCodeGenerator
    @Override
    public void onSigninFailed(String reason) {
        // reset state
        currentPlayerId = null;

        if (currentInitialiseListener != null) {
            currentInitialiseListener.onFailed(reason);
        }
        currentInitialiseListener = null;
    }

    @SkipInCodeGenerator
    @Override
    public void onSigninSuccessful(Player player) {
        currentPlayerId = player.getPlayerId();
        if (userChangedListener != null)
            userChangedListener.onChange(currentPlayerId);

        if (currentInitialiseListener != null) {
            currentInitialiseListener.onSuccess();
        }
        currentInitialiseListener = null;
    }

    @SkipInCodeGenerator
    @Override
    public void onSignoutSuccessful() {
        currentPlayerId = null;
    }

    public void onSyncronizeFinished(String error) {

        // isSyncronizing is cleared before the callbacks, so a synchronize started from a callback
        // begins a new round instead of only queuing.
        // The lock is the one synchronize holds, so no listener is queued while the loop runs.
        synchronized (this) {
            isSyncronizing = false;
            // Iterating from the end lets each entry be removed by index without shifting
            // unvisited ones; listeners hear the result in reverse order of queuing, and a null or
            // empty error counts as success.
            for (int i = syncronizeListeners.size() - 1; i >= 0; i--) {

                ISyncronizeListener listener = syncronizeListeners.get(i);
                if (StringUtil.isNullOrEmpty(error))
                    listener.onSuccess();
                else
                    listener.onFailure(error);

                syncronizeListeners.remove(i);
            }
        }

        Logger.debug("Finished syncronizing...  Error = " + error);
    }

    public void removeAllKeys() {
        // Each key goes through removeKey, so the reserved backup key also clears backupData.
        Iterator<String> keys = localSnapshot.getKeys(false);
        while (keys.hasNext()) {
            removeKey(keys.next());
        }
    }

    public void removeKey(String key) {
        if (key.equals("ESSENTIAL_KIT_CLOUD_SERVICES_OTHER_SNAPSHOTS_BACKUP"))
            backupData = null;
        localSnapshot.remove(key);
    }

    public void setBool(String key, boolean value) {
        localSnapshot.setValue(key, value);
    }

    public void setByteArray(String key, BytesWrapper value) {

        // Base64.DEFAULT may insert line breaks, which Base64.decode in getByteArray accepts when
        // reading the value back.
        String stringValue = new String(Base64.encode(value.getBytes(), Base64.DEFAULT));
        localSnapshot.setValue(key, BASE_64_PREFIX + stringValue);
    }

    public void setDouble(String key, double value) {
        localSnapshot.setValue(key, value);
    }

    public void setExternalDataChangedListener(IExternalDataChangedListener listener) {
        externalDataChangedListener = listener;
    }

    public void setLong(String key, long value) {
        localSnapshot.setValue(key, value);
    }

    public void setString(String key, String value) {
        localSnapshot.setValue(key, value);
    }


    public void setUserChangedListener(IOnUserChangedListener listener) {
        this.userChangedListener = listener;
    }

    public synchronized void synchronize(ISyncronizeListener resultListener) {
        synchronize(resultListener, true);
    }

    public synchronized void synchronize(ISyncronizeListener resultListener, boolean allowAuthentication) {
        // The listener is queued even while a round is running, so a caller joining midway gets
        // that round's result; a null listener is allowed and just not queued.
        if (resultListener != null)
            syncronizeListeners.add(resultListener);

        if (isSyncronizing) {
            Logger.debug("Scynronize is already progresss...");
            return;
        }

        isSyncronizing = true;
        Logger.debug("Started syncronizing...");

        initialise(new SyncInitialiseListener(this), allowAuthentication);
    }

}
