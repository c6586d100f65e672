/*
 * Describes a SharedPreferences file for Android backup and chooses between backing up the whole
 * file or only listed keys. Jackson builds it with an injected Context. Each time a helper is
 * created, the ${packageName} placeholder in the origin name is replaced with the running package
 * name.
 */
package com.ixtenix.funnetworks.backup;

import android.app.backup.BackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;

import androidx.annotation.Keep;

import java.util.Arrays;

import com.fasterxml.jackson.annotation.JacksonInject;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.OptBoolean;

@Keep
class PreferencesBackupObject extends BackupObject {
    private String[] preferenceKeys;

    @JsonCreator
    public PreferencesBackupObject(@JsonProperty("originName") final String originName, @JsonProperty("preferenceKeys") final String[] preferencesKeys, @JacksonInject(useInput = OptBoolean.FALSE) final Context context) {
        super(originName, context);
        preferenceKeys = preferencesKeys;
    }

    @Override
    public BackupHelper createBackupHelper(final Context context) {
        // A null or zero-length key list backs up the whole file with the platform helper;
        // otherwise KeyedPreferencesBackupHelper receives the resolved file name, this object's
        // getKey() and the keys.
        if (preferenceKeys == null || preferenceKeys.length == 0) {
            return new SharedPreferencesBackupHelper(context, originName.replace("${packageName}", context.getPackageName()));
        }
        else {
            return new KeyedPreferencesBackupHelper(context, originName.replace("${packageName}", context.getPackageName()), getKey(), preferenceKeys);
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PreferencesBackupObject)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        final PreferencesBackupObject that = (PreferencesBackupObject) o;

        // Arrays.equals compares element by element in order, so {"a","b"} and {"b","a"} are
        // unequal, while two null arrays are equal.
        return Arrays.equals(preferenceKeys, that.preferenceKeys);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + Arrays.hashCode(preferenceKeys);
        return result;
    }
}
