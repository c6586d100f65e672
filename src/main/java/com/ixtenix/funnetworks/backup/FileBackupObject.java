/*
 * Describes one file to include in Android key/value backup and turns it into a BackupHelper.
 * Jackson builds it from JSON and injects the Context instead of reading it from input. Equality
 * and hashing add the rename target to the base class's comparison, so two descriptors that differ
 * only in that target stay distinct.
 */
package com.ixtenix.funnetworks.backup;

import android.app.backup.BackupHelper;
import android.app.backup.FileBackupHelper;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JacksonInject;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.OptBoolean;

@Keep
class FileBackupObject extends BackupObject {
    private String renameTo;

    @JsonCreator
    public FileBackupObject(@JsonProperty("originName") @NonNull final String originName, @JsonProperty("renameTo") final String renameTo, @JacksonInject(useInput = OptBoolean.FALSE) @NonNull final Context context) {
        super(originName, context);
        // A null target stays null so createBackupHelper falls back to the plain helper; a
        // non-null target is passed through interpolateString with the same context before it is
        // stored.
        this.renameTo = renameTo == null ? null : interpolateString(renameTo, context);
    }

    @NonNull
    @Override
    public BackupHelper createBackupHelper(@NonNull final Context context) {
        // TextUtils.isEmpty covers both null and "", so either one gives the platform
        // FileBackupHelper for originName; any other value gives a RenamingFileBackupHelper.
        if (TextUtils.isEmpty(renameTo)) {
            return new FileBackupHelper(context, originName);
        }

        return new RenamingFileBackupHelper(context, originName, renameTo);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FileBackupObject)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        final FileBackupObject that = (FileBackupObject) o;

        return renameTo != null ? renameTo.equals(that.renameTo) : that.renameTo == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (renameTo != null ? renameTo.hashCode() : 0);
        return result;
    }
}
