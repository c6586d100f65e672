/*
 * Base of the backup definitions read from JSON asset files: Jackson picks the subclass, injects
 * the Android Context, and the constructor expands ${packageName} in the origin name. Equality,
 * hashing and the helper key all depend only on that expanded name.
 */
package com.ixtenix.funnetworks.backup;

import android.app.backup.BackupHelper;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JacksonInject;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.OptBoolean;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * The type name wraps the object, so {"localFile": {...}} yields a FileBackupObject and
 * {"sharedPreferences": {...}} yields a PreferencesBackupObject.
 */
@JsonTypeInfo(include = JsonTypeInfo.As.WRAPPER_OBJECT, use = JsonTypeInfo.Id.NAME)
@JsonSubTypes({@JsonSubTypes.Type(name = "localFile", value = FileBackupObject.class),
        @JsonSubTypes.Type(name = "sharedPreferences", value = PreferencesBackupObject.class)})
@Keep
public abstract class BackupObject {
    private static final String KEY_POSTFIX = "_backupKey";

    String originName;

    @JsonCreator
    public BackupObject(@JsonProperty("originName") @NonNull  String originName,
                        @JacksonInject(useInput = OptBoolean.FALSE) @NonNull Context context) {

        this.originName = interpolateString(originName, context);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BackupObject)) {
            return false;
        }

        BackupObject that = (BackupObject) o;
        return originName.equals(that.originName);
    }

    /**
     * Returns a key for the backup file.
     */
    public String getKey() {
        // For example, origin name "settings" gives the key "settings_backupKey".
        return originName + KEY_POSTFIX;
    }

    @Override
    public int hashCode() {
        return originName.hashCode();
    }

    /**
     * Creates a back up helper for this backup object.
     */
    public abstract BackupHelper createBackupHelper(final Context context);

    public String interpolateString(@NonNull String text, @NonNull Context context) {
        // Every occurrence is replaced; with package com.x, "${packageName}_prefs" becomes
        // "com.x_prefs".
        return text.replace("${packageName}", context.getPackageName());
    }
}
