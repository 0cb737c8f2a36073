/*
 * Groups the callback interfaces through which cloud save operations report. Most pair onSuccess
 * with a failure call that carries a message; the initialise listener names it onFailed. The
 * data-change, user-change and contents listeners have a single method each.
 */
package com.priterex.essentialkit.cloudservices;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;

import java.util.List;

import org.json.JSONObject;

/** The listener interfaces through which CloudServices and SnapshotLoader report. */
public interface ICloudServices {

    interface IActionCompleteListener {
        void onSuccess();

        void onFailure(String error);
    }

    interface ICloseSnapshotListener {
        void onSuccess();

        void onFailure(String error);
    }

    interface IExternalDataChangedListener {
        /**
         * changedKeys names the keys whose values the server copy altered, and reason says which
         * kind of sync or change caused it.
         */
        void onChange(ExternalChangeReason reason, String[] changedKeys);
    }

    interface IInitialiseListener {
        void onSuccess();

        void onFailed(String reason);
    }

    /** Hears the contents of the loaded snapshots: snapshot name to its Base64 encoded bytes. */
    interface ILoadSnapshotsContentsListener {
        void onSuccess(JSONObject snapshotContents);
    }

    interface ILoadSnapshotsListener {
        /**
         * When fed by LoadSnapshotsCompleteListener, the list holds only the snapshots whose names
         * matched its prefixes.
         */
        void onSuccess(List<SnapshotMetadata> snapshots);

        void onFailure(String error);
    }

    interface IOnUserChangedListener {
        /**
         * Receives the id of the player now signed in.
         */
        void onChange(String playerId);
    }

    interface IOpenSnapshotListener {
        void onSuccess(Snapshot snapshot);

        void onFailure(String error);
    }

    interface ISyncronizeListener {
        void onSuccess();

        void onFailure(String error);
    }
}
