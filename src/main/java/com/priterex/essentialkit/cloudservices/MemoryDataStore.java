package com.priterex.essentialkit.cloudservices;

import org.json.JSONObject;

/** Holds a snapshot's contents in memory only. */
public class MemoryDataStore {

    protected JSONObject contents = new JSONObject();

    public JSONObject getContents() {
        return contents;
    }

    public void setContents(JSONObject contents) {
        this.contents = contents;
        save();
    }

    /** Called after each change to the contents. */
    public void save() {
    }
}
