/*
 * Loads the contents from shared preferences once, at construction, and writes the whole contents
 * back as JSON text on every save. Each change that MemoryDataStore or SnapshotData reports
 * through save is therefore stored.
 */
package com.priterex.essentialkit.cloudservices;

import android.content.Context;
import android.content.SharedPreferences;

import com.priterex.essentialkit.utilities.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/** Keeps a snapshot's contents in the app's shared preferences under the given name. */
public class PersistentDataStore extends MemoryDataStore {

    private static final String CONTENTS_KEY = "contents";

    private final SharedPreferences preferences;

    public PersistentDataStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        try {
            // A missing entry reads as "{}", so a first run starts with empty contents.
            contents = new JSONObject(preferences.getString(CONTENTS_KEY, "{}"));
        } catch (JSONException e) {
            // On unreadable text, contents keeps the empty object it started with, and the next
            // save overwrites the stored text.
            Logger.error("Unreadable local copy, starting empty : " + e);
        }
    }

    @Override
    public void save() {
        // apply writes in the background and does not wait; the in-memory contents are already
        // current for readers in this process.
        preferences.edit().putString(CONTENTS_KEY, contents.toString()).apply();
    }
}
