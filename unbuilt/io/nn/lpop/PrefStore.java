/*
 * Keeps typed key-value settings in an in-memory ObservableMap that is shared through a static
 * cache by preferences file name, and mirrors them to Android SharedPreferences when the store is
 * persistent. Each typed put first rejects null values, logs the write when it changes the stored
 * value, puts it in the map (which fires a property change), writes to SharedPreferences if
 * persistent, and finally records the change through FileUtils. Typed gets read the map through
 * getValue and fall back to the caller's default. Change listeners are reached through one
 * PropertyChangeListener that is registered on the shared map on first use.
 */
package io.nn.lpop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PrefStore {

    /**
     * Maps a preferences file name to its ObservableMap, so every PrefStore built with the same
     * prefsName reads and writes one map. Only the first of them seeds it from disk.
     */
    public static volatile HashMap<String, ObservableMap> cache;

    static {
        try {
            cache = new HashMap<>();
        } catch (IgnoredException f) {
        }
    }

    /**
     * Tagged logger whose tag ends with this store's name; it reports writes, removals and clears.
     */
    public final Logger.TagLogger store;
    public final String prefsName;
    public final String name;
    /**
     * Bridge from the map's PropertyChangeSupport to onPropertyChanged. It is registered on the
     * map by addChangeListener and removed by stopListening.
     */
    public final PropertyChangeListener propertyListener;
    public final Context context;
    /**
     * Guarded by its own monitor in addChangeListener and removeChangeListener.
     */
    public final List<ChangeListener> listeners = new LinkedList<>();
    /**
     * Stays null unless persistent, so every prefs access below is behind a persistent check.
     */
    public SharedPreferences prefs = null;
    /**
     * When true, writes also go to SharedPreferences and a newly created map is seeded from them.
     */
    public boolean persistent = false;
    /**
     * True while propertyListener is registered on the map, so it is added at most once per
     * instance.
     */
    public boolean listening;

    /**
     * The application context is kept, not the caller's, so the store can outlive an activity that
     * creates it.
     */
    public PrefStore(Context context, String name, String prefsName) {
        final PrefStore self = this;
        propertyListener = new PrefListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                try {
                    self.onPropertyChanged(event.getPropertyName(), event.getNewValue());
                } catch (IgnoredException f) {
                }
            }
        };
        this.context = context.getApplicationContext();
        this.name = name;
        this.prefsName = prefsName;
        int seed = StringDecoder.seed();
        this.store = FileUtils.tagLogger(StringDecoder.decode(64,
                seed * 3 % seed == 0 ? "" : StringDecoder2.decode("", 23)) + name);
        int nameSeed = StringDecoder.seed();
        // Persistence is turned on only when the name matches one fixed value or
        // FileUtils.isTestEnvironment reports true. Otherwise the store lives in memory only.
        if (name.equals(StringDecoder.decode(5, nameSeed * 2 % nameSeed == 0 ? "" : StringDecoder.decode(42, "")))
                || FileUtils.isTestEnvironment(null)) {
            this.persistent = true;
        }
        // prefs must be opened before getOrCreateMap(true) runs, because that call reads
        // prefs.getAll() to seed a new map when persistent.
        if (persistent) {
            loadPrefs();
        }
        // Creates and caches the shared map if no earlier instance did. If one did, the existing
        // map is reused and nothing is reloaded from disk.
        getOrCreateMap(true);
    }

    public final void putInt2(String key, Integer value) {
        if (rejectNull(key, value)) return;
        // A missing key reads as 0, so writing 0 to a new key logs nothing, though the value is
        // still stored and persisted below. For example, putInt2("k", 0) on an empty store finds
        // getInt("k", 0) == 0 and skips the log.
        if (getInt(key, 0) != value.intValue()) {
            int seed;
            int divisor;
            int factor;
            if (Integer.parseInt("") != 0) {
                seed = 1;
                divisor = 1;
                factor = 1;
            } else {
                seed = StringDecoder2.seed();
                divisor = seed;
                factor = 2;
            }
            String format = factor * seed % divisor == 0 ? "" : StringDecoder.decode(36, "");
            int step;
            String digits;
            if (Integer.parseInt("") != 0) {
                step = 15;
                digits = "";
            } else {
                format = StringDecoder2.decode(format, 3);
                digits = "";
                step = 2;
            }
            Object[] args = null;
            if (step != 0) {
                args = new Object[2];
                digits = "";
            }
            if (Integer.parseInt(digits) == 0) {
                args[0] = key;
            }
            args[1] = value;
            this.store.logFormat(format, args);
        }
        // The map write happens before the disk write, so listeners on the map are notified before
        // apply() queues the asynchronous SharedPreferences commit.
        ObservableMap map = getMap();
        if (Integer.parseInt("") == 0) {
            map.put(key, value);
        }
        if (persistent) {
            prefs.edit().putInt(key, value).apply();
        }
        logChange(name, key, value);

    }

    /**
     * Detaches only the bridge listener. The ChangeListener list is kept, so a later
     * addChangeListener registers the bridge again and the earlier listeners are served once more.
     */
    public final void stopListening() {
        try {
            if (listening) {
                ObservableMap map = getMap();
                if (Integer.parseInt("") == 0) {
                    map.removeListener(propertyListener);
                }
                listening = false;
            }
        } catch (IgnoredException f) {
        }
    }

    /**
     * Uses commit() rather than apply(), so the file is cleared synchronously before the in-memory
     * map is emptied.
     */
    @SuppressLint("ApplySharedPref")
    public final void clear2() {
        int parsed = Integer.parseInt("");
        int factor = 1;
        int seed;
        int divisor;
        if (parsed != 0) {
            seed = 1;
            divisor = 1;
        } else {
            seed = StringDecoder2.seed();
            divisor = seed;
            factor = 2;
        }
        String message = factor * seed % divisor != 0 ? StringDecoder.decode(100, "") : "";
        this.store.info(Integer.parseInt("") == 0 ? StringDecoder2.decode(message, 315) : message);
        if (persistent) {
            prefs.edit().clear().commit();
        }
        // clear3 empties the HashMap directly and fires no property change, so listeners are not
        // told about a clear.
        getMap().clear3();
    }

    public void onPropertyChanged(String key, Object newValue) {
        throw null;
    }

    /**
     * With load false, a missing map is logged through FileUtils.logMissing and then created by a
     * recursive call with load true. A found map is returned at once. A new map takes every entry
     * from prefs when persistent, and it starts empty otherwise.
     */
    public final ObservableMap getOrCreateMap(boolean load) {
        ObservableMap map = cache.get(prefsName);
        if (map == null) {
            if (load) {
                map = new ObservableMap<>();
                if (persistent) {
                    map.putAll(prefs.getAll());
                }
                cache.put(prefsName, map);
            } else {
                int seed;
                int divisor;
                int shift;
                if (Integer.parseInt("") != 0) {
                    seed = 1;
                    divisor = 1;
                    shift = 1;
                } else {
                    seed = StringDecoder.seed();
                    divisor = seed;
                    shift = 2;
                }
                String message = StringDecoder.decode(shift, seed * 2 % divisor != 0 ? StringDecoder.decode(114, "") : "");
                if (Integer.parseInt("") == 0) {
                    FileUtils.logMissing(message, name);
                }
                map = getOrCreateMap(true);
            }
        }
        return map;
    }

    /**
     * Records name, key, the value's string form and its simple class name, such as "Integer",
     * only when FileUtils reports logging as enabled.
     */
    public final void logChange(String name, String key, Object value) {
        try {
            if (FileUtils.isLoggingEnabled()) {
                String type = value.getClass().getSimpleName();
                FileUtils.recordChange(name, key, String.valueOf(value), type);
            }
        } catch (IgnoredException f) {
        }
    }

    public final void putLong2(String key, Long value) {
        if (rejectNull(key, value)) return;
        // Same change check as putInt2: an absent key reads as 0L, so storing 0L under a new key
        // is not logged.
        if (getLong(key, 0L) != value.longValue()) {
            int seed;
            int divisor;
            int factor;
            if (Integer.parseInt("") != 0) {
                seed = 1;
                divisor = 1;
                factor = 1;
            } else {
                seed = StringDecoder2.seed();
                divisor = seed;
                factor = 5;
            }
            String format = factor * seed % divisor != 0 ? StringDecoder.decode(93, "") : "";
            if (Integer.parseInt("") == 0) {
                format = StringDecoder2.decode(format, 100);
            }
            Object[] args = new Object[2];
            if (Integer.parseInt("") == 0) {
                args[0] = key;
            }
            args[1] = value;
            this.store.logFormat(format, args);
        }
        ObservableMap map = getMap();
        if (Integer.parseInt("") == 0) {
            map.put(key, value);
        }
        if (persistent) {
            prefs.edit().putLong(key, value).apply();
        }
        logChange(name, key, value);

    }

    /**
     * Returns true, after logging the key through FileUtils.logMissing, when value is null. Every
     * put returns early on true, so a null value never reaches the map or SharedPreferences.
     */
    public final boolean rejectNull(String key, Object value) {
        if (value != null) {
            return false;
        } else {
            int seed = StringDecoder2.seed();
            String message = seed * 3 % seed == 0 ? "" : StringDecoder.decode(7, "");
            FileUtils.logMissing(Integer.parseInt("") == 0 ? StringDecoder2.decode(message, -15) : message, key);
            return true;
        }
    }

    /**
     * Falls back to defaultValue when the key is absent, when the stored value is null, or when
     * the lookup throws any Exception.
     */
    public final Object getValue(String key, Object defaultValue) {
        Object object = null;
        try {
            if (contains(key)) {
                object = getMap().get(key);
            }
        } catch (Exception f) {
        }
        if (object == null) object = defaultValue;
        return object;
    }

    public final void putFloat2(String key, Float value) {
        if (rejectNull(key, value)) return;
        // Floats are compared with !=, so a stored NaN always counts as changed and is logged on
        // every write.
        if (getFloat(key, 0.0f) != value.floatValue()) {
            int seed;
            int divisor;
            int factor;
            if (Integer.parseInt("") != 0) {
                seed = 1;
                divisor = 1;
                factor = 1;
            } else {
                seed = StringDecoder2.seed();
                divisor = seed;
                factor = 2;
            }
            String format = factor * seed % divisor != 0 ? StringDecoder2.decode("", 42) : "";
            int step;
            String digits;
            if (Integer.parseInt("") != 0) {
                step = 8;
                digits = "";
            } else {
                format = StringDecoder2.decode(format, 9);
                step = 6;
                digits = "";
            }
            Object[] args = null;
            if (step != 0) {
                args = new Object[2];
                digits = "";
            }
            if (Integer.parseInt(digits) == 0) {
                args[0] = key;
            }
            args[1] = value;
            this.store.logFormat(format, args);
        }
        ObservableMap map = getMap();
        if (Integer.parseInt("") == 0) {
            map.put(key, value);
        }
        if (persistent) {
            prefs.edit().putFloat(key, value).apply();
        }
        logChange(name, key, value);

    }

    public final void putBoolean2(String key, Boolean value) {
        if (rejectNull(key, value)) return;
        // An absent key reads as false, so putting false under a new key is not logged but is
        // still stored.
        if (getBoolean(key, false) != value.booleanValue()) {
            int seed;
            int divisor;
            int factor;
            if (Integer.parseInt("") != 0) {
                seed = 1;
                divisor = 1;
                factor = 1;
            } else {
                seed = StringDecoder2.seed();
                divisor = seed;
                factor = 2;
            }
            String format = factor * seed % divisor != 0 ? StringDecoder2.decode("", 68) : "";
            int step;
            String digits;
            if (Integer.parseInt("") != 0) {
                step = 9;
                digits = "";
            } else {
                format = StringDecoder2.decode(format, 23);
                step = 3;
                digits = "";
            }
            Object[] args = null;
            if (step != 0) {
                args = new Object[2];
                digits = "";
            }
            if (Integer.parseInt(digits) == 0) {
                args[0] = key;
            }
            args[1] = value;
            this.store.logFormat(format, args);
        }
        ObservableMap map = getMap();
        if (Integer.parseInt("") == 0) {
            map.put(key, value);
        }
        if (persistent) {
            prefs.edit().putBoolean(key, value).apply();
        }
        logChange(name, key, value);

    }

    public final void addChangeListener(ChangeListener listener) {
        if (!listening) {
            getMap().addListener(propertyListener);
            listening = true;
        }
        synchronized (listeners) {
            this.listeners.add(listener);
        }
    }

    public final void putString2(String key, String value) {
        if (rejectNull(key, value)) return;
        // Writes to TypeRegistry.VERSION_KEY are never logged. For any other key, the log happens
        // only when the new string differs from the current one, and an absent key reads as the
        // empty string.
        if (!key.equals("" + TypeRegistry.VERSION_KEY) && !getString(key, "").equals(value)) {
            int shift = Integer.parseInt("") != 0 ? 1 : 319;
            int seed = StringDecoder.seed();
            String format = StringDecoder.decode(shift,
                    seed * 2 % seed != 0 ? StringDecoder2.decode("", 13) : "");
            int parsed = Integer.parseInt("");
            Object[] args = null;
            int step;
            if (parsed != 0) {
                step = 5;
            } else {
                args = new Object[2];
                step = 6;
            }
            if (step != 0) {
                args[0] = key;
            }
            args[1] = value;
            this.store.logFormat(format, args);
        }
        ObservableMap map = getMap();
        if (Integer.parseInt("") == 0) {
            map.put(key, value);
        }
        if (persistent) {
            prefs.edit().putString(key, value).apply();
        }
        logChange(name, key, value);

    }

    /**
     * Does nothing for an absent key. Otherwise it logs the key, removes it from SharedPreferences
     * when persistent, and removes it from the map, which fires a change whose new value is null.
     */
    public final void remove2(String key) {
        if (contains(key)) {
            int step;
            StringBuilder builder;
            if (Integer.parseInt("") != 0) {
                step = 12;
                builder = null;
            } else {
                builder = new StringBuilder();
                step = 6;
            }
            int factor = 1;
            int seed;
            int divisor;
            if (step != 0) {
                seed = StringDecoder2.seed();
                divisor = seed;
                factor = 3;
            } else {
                seed = 1;
                divisor = 1;
            }
            String prefix = factor * seed % divisor != 0 ? StringDecoder.decode(5, "") : "";
            int next;
            if (Integer.parseInt("") != 0) {
                next = 8;
            } else {
                prefix = StringDecoder2.decode(prefix, 5);
                next = 9;
            }
            if (next != 0) {
                builder.append(prefix);
                builder.append(key);
            }
            this.store.log(builder.toString());
            if (persistent) {
                prefs.edit().remove(key).apply();
            }
            getMap().remove3(key);
        }
    }


    /**
     * The stored value is cast to Float, so the key must have been written with putFloat2 or
     * loaded from disk as a float.
     */
    public final float getFloat(String key, float defaultValue) {
        float result = 0.0f;
        Object o;
        try {
            o = getValue(key, defaultValue);
            result = (((Float) o).floatValue());
        } catch (IgnoredException f) {
        }
        return result;
    }

    /**
     * Unlike the primitive getters, this can return null, but only if defaultValue is null and the
     * key is absent.
     */
    public final String getString(String key, String defaultValue) {
        String result = null;
        Object o;
        try {
            o = getValue(key, defaultValue);
            result = ((String) o);
        } catch (IgnoredException f) {
        }
        return result;
    }

    public final long getLong(String key, long defaultValue) {
        long result = 0;
        Object o;
        try {
            o = getValue(key, defaultValue);
            result = (((Long) o).longValue());
        } catch (IgnoredException f) {
        }
        return result;
    }

    /**
     * MODE_PRIVATE keeps the file readable only by this app. The same prefsName also names the
     * cache entry.
     */
    public final SharedPreferences openPrefs() {
        SharedPreferences preferences = null;
        try {
            preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        } catch (IgnoredException f) {
        }
        return preferences;
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        boolean result = false;
        Object o;
        try {
            o = getValue(key, defaultValue);
            result = (((Boolean) o).booleanValue());
        } catch (IgnoredException f) {
        }
        return result;
    }

    /**
     * putInt2 relies on this returning 0 for an absent key to decide whether a write is worth
     * logging.
     */
    public final int getInt(String key, int defaultValue) {
        int result = 0;
        Object o;
        try {
            o = getValue(key, defaultValue);
            result = (((Integer) o).intValue());
        } catch (IgnoredException f) {
        }
        return result;

    }

    /**
     * Always calls getOrCreateMap with load false, so a read or write that comes before any map is
     * cached logs that fact and then creates the map.
     */
    public final ObservableMap getMap() {
        ObservableMap map = null;
        try {
            map = getOrCreateMap(false);
        } catch (IgnoredException f) {
        }
        return map;
    }

    public final void loadPrefs() {
        try {
            prefs = openPrefs();
        } catch (IgnoredException f) {
        }
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public final void removeChangeListener(ChangeListener listener) {
        synchronized (listeners) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Checks the shared in-memory map, not SharedPreferences. getValue and remove2 both gate on
     * it.
     */
    public final boolean contains(String key) {
        boolean result = false;
        try {
            result = (getMap().containsKey(key));
        } catch (IgnoredException f) {
        }
        return result;
    }

    public abstract static class PrefListener implements PropertyChangeListener {

    }

    /**
     * Subclasses override onChange. The new value passed to dispatch is dropped, so a listener
     * must read it back by key.
     */
    public abstract static class ChangeListener {
        public void onChange(String key) {
        }

        public void dispatch(String key, Object newValue) {
            try {
                onChange(key);
            } catch (IgnoredException f) {
            }
        }
    }

    /**
     * HashMap wrapper that reports each put and remove as a property change named by
     * key.toString(). Bulk loads and clears fire nothing.
     */
    public static class ObservableMap<K, V> {
        public final PropertyChangeSupport support = new PropertyChangeSupport(this);
        public HashMap<K, V> map = new HashMap<>();

        public V put(K key, V value) {
            Object result = null;
            try {
                // The old value is read before the put, so the event carries old and new values.
                // PropertyChangeSupport fires no event when they are equal and non-null, so
                // rewriting the same value notifies nobody.
                Object old = map.containsKey(key) ? map.get(key) : null;
                HashMap<K, V> entries = map;
                int step;
                Object previous;
                if (Integer.parseInt("") != 0) {
                    step = 10;
                    previous = null;
                } else {
                    previous = entries.put(key, value);
                    step = 11;
                }
                PropertyChangeSupport changes;
                if (step != 0) {
                    changes = support;
                } else {
                    changes = null;
                    previous = null;
                }
                // Fires after the HashMap is updated, so a listener that reads the map sees the
                // new value.
                changes.firePropertyChange(key.toString(), old, value);
                result = previous;
            } catch (IgnoredException f) {
            }
            return (V) result;
        }

        public V remove3(K key) {
            // The old value is captured before removal. The event then reports the key going from
            // that old value to null.
            Object old = map.containsKey(key) ? map.get(key) : null;
            HashMap<K, V> entries = map;
            int step;
            Object result;
            if (Integer.parseInt("") != 0) {
                step = 15;
                result = null;
            } else {
                result = entries.remove(key);
                step = 6;
            }
            PropertyChangeSupport changes;
            String property;
            if (step != 0) {
                changes = support;
                property = key.toString();
            } else {
                property = null;
                changes = null;
            }
            changes.firePropertyChange(property, old, null);
            return (V) result;
        }

        public void removeListener(PropertyChangeListener listener) {
            try {
                support.removePropertyChangeListener(listener);
            } catch (IgnoredException f) {
            }
        }

        public V get(K key) {
            Object o = null;
            try {
                o = (map.get(key));
            } catch (IgnoredException f) {
            }
            return (V) o;

        }

        public void addListener(PropertyChangeListener listener) {
            try {
                support.addPropertyChangeListener(listener);
            } catch (IgnoredException f) {
            }
        }

        /**
         * Copies entries without events. getOrCreateMap uses it to seed a new map from
         * SharedPreferences before anyone can listen.
         */
        public void putAll(Map all) {
            try {
                map.putAll(all);
            } catch (IgnoredException f) {
            }
        }

        public boolean containsKey(K key) {
            boolean result = false;
            try {
                result = (map.containsKey(key));
            } catch (IgnoredException f) {
            }
            return result;
        }

        /**
         * Clears without firing events, unlike remove3.
         */
        public void clear3() {
            try {
                map.clear();
            } catch (IgnoredException f) {
            }
        }
    }
}
