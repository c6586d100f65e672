/*
 * Saves the listed keys of one shared-preferences file as a single JSON backup entity and puts
 * them back on restore. performBackup serializes the keys with toJson and compares the CRC32 of
 * those bytes with the checksum in the old state from BackupStates. It writes the entity only when
 * the two differ. restoreEntity parses the entity and applies it with fromJson. Both methods set
 * writtenChecksum, which writeNewStateDescription stores so the next backup can tell whether
 * anything changed.
 */
package com.ixtenix.funnetworks.backup;

import android.app.backup.BackupDataInputStream;
import android.app.backup.BackupDataOutput;
import android.app.backup.BackupHelper;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.ParcelFileDescriptor;

import com.ixtenix.funnetworks.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Backs up only the listed keys of one shared-preferences file, as a single entity. Each value is
 * stored with its type so restore puts back the same kind of value.
 */
public class KeyedPreferencesBackupHelper implements BackupHelper {
    private static final String TAG = "KeyedPreferencesBackupHelper";

    private final Context context;
    private final String prefsName;
    private final String entityKey;
    private final String[] keys;
    /**
     * -1 means no known checksum. A CRC32 value lies between 0 and 2^32-1, so it never equals -1,
     * and a state holding -1 makes the next backup write the entity.
     */
    private long writtenChecksum = -1;

    public KeyedPreferencesBackupHelper(Context context, String prefsName, String key, String[] keys) {
        this.context = context;
        this.prefsName = prefsName;
        this.entityKey = key;
        this.keys = keys;
    }

    @Override
    public void performBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
                              ParcelFileDescriptor newState) {
        try {
            byte[] content = toJson(context.getSharedPreferences(prefsName, Context.MODE_PRIVATE))
                    .toString().getBytes(StandardCharsets.UTF_8);
            long checksum = BackupStates.checksum(content);
            // read gives -1 when there is no old state or it cannot be read, so a first backup
            // always writes the entity.
            if (checksum != BackupStates.read(oldState)) {
                data.writeEntityHeader(entityKey, content.length);
                data.writeEntityData(content, content.length);
            }
            // The new state is written even when the entity was skipped, so unchanged data keeps
            // matching on later runs.
            writtenChecksum = checksum;
            BackupStates.write(newState, checksum);
        } catch (IOException | JSONException e) {
            Logger.warning(TAG, "Unable to back up preferences '%s'", prefsName, e);
        }
    }

    @Override
    public void restoreEntity(BackupDataInputStream data) {
        // Entities under other keys are ignored here.
        if (!entityKey.equals(data.getKey())) {
            return;
        }
        try {
            byte[] content = new byte[data.size()];
            int offset = 0;
            // read may return fewer bytes than asked, so this loops until the buffer is full or
            // the stream ends. offset then holds the count of bytes actually read, and the String
            // below uses that count.
            while (offset < content.length) {
                int read = data.read(content, offset, content.length - offset);
                if (read < 0) {
                    break;
                }
                offset += read;
            }
            JSONObject json = new JSONObject(new String(content, 0, offset, StandardCharsets.UTF_8));
            fromJson(json, context.getSharedPreferences(prefsName, Context.MODE_PRIVATE));
            // Recording the restored data's checksum lets the state written after restore make the
            // next backup skip the write if nothing changed.
            writtenChecksum = BackupStates.checksum(content);
        } catch (IOException | JSONException e) {
            Logger.warning(TAG, "Unable to restore preferences '%s'", prefsName, e);
        }
    }

    @Override
    public void writeNewStateDescription(ParcelFileDescriptor newState) {
        try {
            BackupStates.write(newState, writtenChecksum);
        } catch (IOException e) {
            Logger.warning(TAG, "Unable to write backup state of '%s'", entityKey, e);
        }
    }

    /** The listed keys present in the preferences, as {key: {"t": type, "v": value}}. */
    JSONObject toJson(SharedPreferences prefs) throws JSONException {
        Map<String, ?> all = prefs.getAll();
        JSONObject json = new JSONObject();
        for (String key : keys) {
            Object value = all.get(key);
            // Keys absent from the file get no entry, so a restore leaves them untouched.
            if (value == null) {
                continue;
            }
            JSONObject entry = new JSONObject();
            // A string set is stored as a JSON array under the tag stringSet.
            if (value instanceof Set) {
                entry.put("t", "stringSet");
                entry.put("v", new JSONArray((Set<?>) value));
            } else {
                // The simple class name is the type tag. For example, an int 5 becomes
                // {"t":"Integer","v":5} and a String gets the tag "String".
                entry.put("t", value.getClass().getSimpleName());
                entry.put("v", value);
            }
            json.put(key, entry);
        }
        return json;
    }

    void fromJson(JSONObject json, SharedPreferences prefs) throws JSONException {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : keys) {
            // Missing entries are skipped, so keys not in the backup keep their current values
            // instead of being removed.
            JSONObject entry = json.optJSONObject(key);
            if (entry == null) {
                continue;
            }
            String type = entry.getString("t");
            switch (type) {
                case "Boolean":
                    editor.putBoolean(key, entry.getBoolean("v"));
                    break;
                case "Integer":
                    editor.putInt(key, entry.getInt("v"));
                    break;
                case "Long":
                    editor.putLong(key, entry.getLong("v"));
                    break;
                case "Float":
                    // The value is read back as a double from JSON and narrowed to float.
                    editor.putFloat(key, (float) entry.getDouble("v"));
                    break;
                case "stringSet":
                    JSONArray array = entry.getJSONArray("v");
                    Set<String> set = new HashSet<>();
                    for (int i = 0; i < array.length(); i++) {
                        set.add(array.getString(i));
                    }
                    editor.putStringSet(key, set);
                    break;
                // The String tag and any tag not matched above are restored as strings.
                default:
                    editor.putString(key, entry.getString("v"));
                    break;
            }
        }
        // All keys go into one edit; apply writes it asynchronously.
        editor.apply();
    }
}
