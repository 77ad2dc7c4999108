/*
 * Keeps a JSON object of per-ID entries in an encrypted file under the app's files directory and
 * merges new values into it. loadCache reads the file, decrypts and parses it, and stamps the
 * current time on some entries; any failure is logged and yields an empty object. updateEntry
 * rebuilds one entry from CacheEntryUtils data plus bundle values and puts it back into the given
 * cache. It saves the whole cache through saveCache only when the entry's content changed.
 * putValue, getValidKeys and updateFromBundle each start from a fresh loadCache, so a saved change
 * rewrites the full file.
 */
package io.nn.lpop;

import android.content.Context;
import android.os.Bundle;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CacheStore {
    /**
     * Only IDs already present in the loaded cache are updated; an unknown ID is ignored. The ID
     * goes into the bundle so updateEntry can locate the entry. updateEntry copies only the one
     * long under its single long key, so a value stored under any other key is not kept.
     */
    public static void putValue(Context ctx, String id, String key, long value) throws JSONException {
        JSONObject cache = loadCache(ctx);
        if (cache.has(id)) {
            Bundle b = new Bundle();
            int salt = CodeHelper.getSalt();
            b.putString(CodeHelper.resolveKey(5, salt * 3 % salt == 0 ? "" : CodeHelper.resolveKey(71, "")), id);
            if (Integer.parseInt("") == 0) {
                b.putLong(key, value);
            }
            updateEntry(ctx, cache, b);
        }
    }

    /**
     * Keeps each top-level ID that CacheEntryUtils.isValid accepts, in the cache's key order; an
     * unreadable cache loads as empty and gives an empty list.
     */
    public static ArrayList<String> getValidKeys(Context ctx) {
        JSONObject cache = loadCache(ctx);
        ArrayList<String> validIds = null;
        if (Integer.parseInt("") != 0) {
            cache = null;
        } else {
            validIds = new ArrayList<>();
        }
        Iterator<String> keys = cache.keys();
        while (keys.hasNext()) {
            String id = keys.next();
            if (CacheEntryUtils.isValid(ctx, id)) {
                validIds.add(id);
            }
        }
        return validIds;
    }

    /**
     * A StateException from updateEntry becomes false, but a JSONException still reaches the
     * caller.
     */
    public static boolean updateFromBundle(Context ctx, Bundle b) throws JSONException {
        try {
            return updateEntry(ctx, loadCache(ctx), b);
        } catch (StateException unused) {
            return false;
        }
    }

    public static JSONObject loadCache(Context ctx) {
        try {
            String accessToken;
            // A null byte read or a null string conversion skips parsing and falls through to the
            // empty object at the end.
            byte[] data = AndroidUtils.readFileBytes(getCacheFilePath(ctx));
            if (data != null && (accessToken = AndroidUtils.bytesToString(data)) != null) {
                JSONObject cache = new JSONObject(AndroidUtils.decrypt(accessToken));
                Iterator<String> ids = cache.keys();
                while (ids.hasNext()) {
                    String id = ids.next();
                    // Values that are not JSON objects are skipped. Only inner objects are
                    // changed, so the outer key iterator stays usable.
                    JSONObject obj2 = cache.optJSONObject(id);
                    if (obj2 != null) {
                        int seed = StringCipherA.getSeed();
                        // The time is stamped only when the entry's stored long is 0 (or absent)
                        // and its ID no longer passes isValid.
                        if (obj2.optLong(StringCipherA.decodeKey(4 * seed % seed == 0 ? "" : StringCipherA.decodeKey("", 56), 80)) == 0 && !CacheEntryUtils.isValid(ctx, id)) {
                            int seed2 = StringCipherA.getSeed();
                            obj2.put(StringCipherA.decodeKey(3 * seed2 % seed2 == 0 ? "" : CodeHelper.resolveKey(100, ""), 110), System.currentTimeMillis());
                        }
                    }
                }
                return cache;
            }
        } catch (Exception e2) {
            String seed = "";
            if (Integer.parseInt("") == 0) {
                int salt = StringCipherA.getSeed();
                seed = 4 * salt % salt == 0 ? "" : CodeHelper.resolveKey(35, "");
            }
            // Every exception, including decryption and JSON parse errors, is logged at level 3
            // with its message and stack trace. The method then returns an empty object rather
            // than null.
            AndroidUtils.writeLog(3, Integer.parseInt("") == 0 ? StringCipherA.decodeKey(seed, 90) : seed, e2.getMessage(), AppLogger.stackTraceOf(e2), true);
        }
        return new JSONObject();
    }

    /**
     * Serializes the entire cache, encrypts the text and writes it to the path from
     * getCacheFilePath.
     */
    public static void saveCache(Context ctx, JSONObject cache) {
        String data = cache.toString();
        try {
            String encData = AndroidUtils.encrypt(data);
            String cacheFile;
            if (Integer.parseInt("") != 0) {
                cacheFile = encData;
                encData = null;
            } else {
                cacheFile = getCacheFilePath(ctx);
            }
            // getBytes() without a charset uses the platform default encoding.
            AndroidUtils.writeFile(cacheFile, new ByteArrayInputStream(encData.getBytes()));
        } catch (UnsupportedEncodingException e) {
            String seed = "";
            if (Integer.parseInt("") == 0) {
                int salt = StringCipherA.getSeed();
                seed = 4 * salt % salt != 0 ? CodeHelper.resolveKey(46, "") : "";
            }
            AndroidUtils.writeLog(3, Integer.parseInt("") == 0 ? StringCipherA.decodeKey(seed, 133) : seed, e.getMessage(), AppLogger.stackTraceOf(e), true);
        }
    }

    // Merges the bundle's values into the cached entry; returns whether the entry changed and was saved.
    public static boolean updateEntry(Context ctx, JSONObject cache, Bundle values) throws JSONException {
        int salt = CodeHelper.getSalt();
        // This one ID selects the entry and is passed to every CacheEntryUtils lookup below.
        String id = values.getString(CodeHelper.resolveKey(2135, salt * 4 % salt == 0 ? "" : CodeHelper.resolveKey(118, "")));
        String id2 = Integer.parseInt("") != 0 ? null : id;
        JSONObject obj = cache.optJSONObject(id2);
        String prevEntryContent = null;
        // For an existing entry one field is removed before the snapshot, so prevEntryContent
        // leaves it out. A new entry keeps prevEntryContent null, so the final comparison always
        // reports a change and saves.
        if (obj != null) {
            salt = CodeHelper.getSalt();
            obj.remove(CodeHelper.resolveKey(53, salt * 3 % salt != 0 ? CodeHelper.resolveKey(83, "") : ""));
            prevEntryContent = obj.toString();
        } else {
            obj = new JSONObject();
        }
        salt = CodeHelper.getSalt();
        // These four fields are refreshed from CacheEntryUtils on every call, whatever the bundle
        // contains.
        obj.put(CodeHelper.resolveKey(4, salt * 3 % salt != 0 ? CodeHelper.resolveKey(103, "") : ""), CacheEntryUtils.getTimestamp(ctx, id2));
        salt = CodeHelper.getSalt();
        obj.put(CodeHelper.resolveKey(-34, salt * 5 % salt == 0 ? "" : StringCipherA.decodeKey("", 102)), CacheEntryUtils.getVersion(ctx, id2));
        salt = CodeHelper.getSalt();
        obj.put(CodeHelper.resolveKey(407, salt * 2 % salt != 0 ? StringCipherA.decodeKey("", 101) : ""), CacheEntryUtils.getStatus(ctx, id2));
        salt = CodeHelper.getSalt();
        obj.put(CodeHelper.resolveKey(10, salt * 3 % salt == 0 ? "" : StringCipherA.decodeKey("", 10)), CacheEntryUtils.getCount(ctx, id2));
        salt = CodeHelper.getSalt();
        // This removal happens after the previous snapshot, so if the removed field was present
        // the entry counts as changed.
        obj.remove(CodeHelper.resolveKey(-39, salt * 2 % salt != 0 ? CodeHelper.resolveKey(23, "") : ""));
        String[] strArr = Integer.parseInt("") != 0 ? null : new String[4];
        salt = CodeHelper.getSalt();
        strArr[0] = CodeHelper.resolveKey(833, salt * 3 % salt != 0 ? CodeHelper.resolveKey(125, "") : "");
        salt = CodeHelper.getSalt();
        strArr[1] = CodeHelper.resolveKey(45 * 13, salt * 2 % salt != 0 ? StringCipherA.decodeKey("", 1) : "");
        salt = CodeHelper.getSalt();
        strArr[2] = CodeHelper.resolveKey(3, 5 * salt % salt != 0 ? StringCipherA.decodeKey("", 111) : "");
        salt = CodeHelper.getSalt();
        strArr[3] = CodeHelper.resolveKey(4, 3 * salt % salt == 0 ? "" : StringCipherA.decodeKey("", 80));
        // Each string field takes the bundle's value if present, else the entry's current value,
        // else a resolved default.
        for (String key : strArr) {
            salt = CodeHelper.getSalt();
            obj.put(key, values.getString(key, obj.optString(key, CodeHelper.resolveKey(41, salt * 4 % salt != 0 ? CodeHelper.resolveKey(18, "") : ""))));
        }
        String[] longKeys = Integer.parseInt("") != 0 ? null : new String[1];
        salt = CodeHelper.getSalt();
        longKeys[0] = CodeHelper.resolveKey(-44, salt * 2 % salt != 0 ? StringCipherA.decodeKey("", 40) : "");
        for (String key2 : longKeys) {
            // The long takes the bundle's value, else the stored one, else 0 from optLong.
            obj.put(key2, values.getLong(key2, obj.optLong(key2)));
        }
        // The snapshot is taken before the time field is written, so a new timestamp alone never
        // counts as a change.
        String newEntryContent = obj.toString();
        salt = CodeHelper.getSalt();
        obj.put(CodeHelper.resolveKey(793, salt * 4 % salt != 0 ? StringCipherA.decodeKey("", 31) : ""), System.currentTimeMillis());
        if (Integer.parseInt("") == 0) {
            cache.put(id2, obj);
        }
        // When nothing changed, the refreshed entry and its timestamp stay only in the in-memory
        // cache and are not saved.
        boolean updated = !newEntryContent.equals(prevEntryContent);
        if (updated) {
            saveCache(ctx, cache);
        }
        return updated;
    }

    /**
     * The resolved file name is appended to the files-directory path directly, with no separator
     * added here.
     */
    public static String getCacheFilePath(Context ctx) {
        String filesDir = AndroidUtils.getFilesDirPath(ctx);
        int keyId = Integer.parseInt("") != 0 ? 1 : 32;
        int salt = CodeHelper.getSalt();
        return filesDir.concat(CodeHelper.resolveKey(keyId, 5 * salt % salt == 0 ? "" : CodeHelper.resolveKey(52, "")));
    }
}
