package com.priterex.essentialkit.cloudservices;

import com.priterex.essentialkit.utilities.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A copy of the cloud values over a data store: the values by key, a tag (the time of the commit
 * it came from), a version code, and the keys written since the last commit (write-dirty flags).
 * The stored form, toString(true), is {"tag":…,"version":…,"data":{…}}.
 */
public class SnapshotData {

    private static final String TAG_KEY = "tag";
    private static final String VERSION_KEY = "version";
    private static final String DATA_KEY = "data";
    private static final String DIRTY_KEY = "dirty";

    private final MemoryDataStore store;

    public SnapshotData(MemoryDataStore store) {
        this.store = store;
    }

    public Object getValue(String key) {
        return data().opt(key);
    }

    public boolean hasKey(String key) {
        return data().has(key);
    }

    public void setValue(String key, Object value) {
        put(data(), key, value);
        put(dirty(), key, true);
        store.save();
    }

    public void remove(String key) {
        if (data().remove(key) != null) {
            put(dirty(), key, true);
            store.save();
        }
    }

    /** A copy of the keys: all of them, or only those written since the last commit. */
    public Iterator<String> getKeys(boolean dirtyOnly) {
        return keys(dirtyOnly ? dirty() : data()).iterator();
    }

    public long getTag() {
        return store.getContents().optLong(TAG_KEY);
    }

    public void setTag(long tag) {
        put(store.getContents(), TAG_KEY, tag);
        store.save();
    }

    public void setVersionCode(int versionCode) {
        put(store.getContents(), VERSION_KEY, versionCode);
        store.save();
    }

    public boolean hasSameTag(SnapshotData other) {
        return getTag() == other.getTag();
    }

    public boolean isWriteDirty() {
        return dirty().length() > 0;
    }

    public void clearDirtyFlags() {
        put(store.getContents(), DIRTY_KEY, new JSONObject());
        store.save();
    }

    /** Loads the stored form; no bytes give an empty copy. */
    public void load(byte[] bytes) throws JSONException {
        load(bytes == null || bytes.length == 0 ? new JSONObject()
                : new JSONObject(new String(bytes, StringUtil.CHAR_SET)));
    }

    /** Replaces the whole copy with the stored form given, with no write-dirty flags. */
    public void load(JSONObject json) {
        JSONObject data = json.optJSONObject(DATA_KEY);
        JSONObject contents = new JSONObject();
        put(contents, TAG_KEY, json.optLong(TAG_KEY));
        put(contents, VERSION_KEY, json.optInt(VERSION_KEY));
        put(contents, DATA_KEY, data != null ? data : new JSONObject());
        store.setContents(contents);
    }

    /** Keys whose values differ between the two copies, or only those of them written here since the last commit. */
    public List<String> getChangedKeys(SnapshotData other, boolean dirtyOnly) {
        Set<String> keys = new LinkedHashSet<String>(keys(data()));
        keys.addAll(keys(other.data()));
        List<String> changed = new ArrayList<String>();
        for (String key : keys) {
            if ((!dirtyOnly || dirty().has(key)) && !sameValue(getValue(key), other.getValue(key)))
                changed.add(key);
        }
        return changed;
    }

    /**
     * Takes the other copy's tag, version code and values; keys written here since the last commit
     * keep their local value (or stay removed), so the next commit carries them.
     */
    public void updateFrom(SnapshotData other) {
        JSONObject data = data();
        JSONObject dirty = dirty();
        JSONObject otherData = other.data();
        for (String key : keys(data)) {
            if (!dirty.has(key) && !otherData.has(key))
                data.remove(key);
        }
        for (String key : keys(otherData)) {
            if (!dirty.has(key))
                put(data, key, otherData.opt(key));
        }
        put(store.getContents(), TAG_KEY, other.getTag());
        put(store.getContents(), VERSION_KEY, other.store.getContents().optInt(VERSION_KEY));
        store.save();
    }

    /** The stored form when asStored, else only the values. */
    public String toString(boolean asStored) {
        if (!asStored)
            return data().toString();
        JSONObject stored = new JSONObject();
        put(stored, TAG_KEY, getTag());
        put(stored, VERSION_KEY, store.getContents().optInt(VERSION_KEY));
        put(stored, DATA_KEY, data());
        return stored.toString();
    }

    @Override
    public String toString() {
        return toString(false);
    }

    private JSONObject data() {
        return section(DATA_KEY);
    }

    private JSONObject dirty() {
        return section(DIRTY_KEY);
    }

    private JSONObject section(String name) {
        JSONObject section = store.getContents().optJSONObject(name);
        if (section == null) {
            section = new JSONObject();
            put(store.getContents(), name, section);
        }
        return section;
    }

    private static List<String> keys(JSONObject object) {
        List<String> keys = new ArrayList<String>();
        Iterator<String> iterator = object.keys();
        while (iterator.hasNext())
            keys.add(iterator.next());
        return keys;
    }

    // Numbers read back from the stored form may come as another type (5L as 5, 2.0 as 2).
    private static boolean sameValue(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            Number x = (Number) a;
            Number y = (Number) b;
            return x.doubleValue() == y.doubleValue() && x.longValue() == y.longValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
