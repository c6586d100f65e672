/*
 * Backs up one file from the app's files directory as a backup entity under a different key, and
 * on restore writes that entity's bytes back to the original path. performBackup reads the whole
 * file and compares its CRC32 with the old state from BackupStates. It sends the entity only when
 * the checksum changed, and deletes the entity when the file has vanished. performBackup and
 * restoreEntity both set writtenChecksum, which writeNewStateDescription records for the next run.
 */
package com.ixtenix.funnetworks.backup;

import android.app.backup.BackupDataInputStream;
import android.app.backup.BackupDataOutput;
import android.app.backup.BackupHelper;
import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.ixtenix.funnetworks.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Backs up one file of the app's files directory under another name: the backup entity is named
 * renameTo, and restoring that entity writes the original file back.
 */
public class RenamingFileBackupHelper implements BackupHelper {
    private static final String TAG = "RenamingFileBackupHelper";

    private final File file;
    private final String entityKey;
    /**
     * -1 stands for no file or no known checksum. CRC32 values are never negative, so -1 cannot
     * clash with a real checksum.
     */
    private long writtenChecksum = -1;

    public RenamingFileBackupHelper(Context context, String origin, String renameTo) {
        file = new File(context.getFilesDir(), origin);
        entityKey = renameTo;
    }

    @Override
    public void performBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
                              ParcelFileDescriptor newState) {
        try {
            long oldChecksum = BackupStates.read(oldState);
            if (!file.exists()) {
                // -1 in the old state means nothing was backed up before, so there is no entity to
                // delete.
                if (oldChecksum != -1) {
                    // The file is gone since the last backup: delete the entity.
                    data.writeEntityHeader(entityKey, -1);
                }
                writtenChecksum = -1;
                // Recording -1 means a file that is still missing next time sends no second
                // delete. A file that reappears always differs from -1 and is written.
                BackupStates.write(newState, -1);
                return;
            }
            byte[] content = readFile(file);
            long checksum = BackupStates.checksum(content);
            // An unchanged checksum means the stored entity is current, so nothing is sent.
            if (checksum != oldChecksum) {
                data.writeEntityHeader(entityKey, content.length);
                data.writeEntityData(content, content.length);
            }
            writtenChecksum = checksum;
            BackupStates.write(newState, checksum);
        } catch (IOException e) {
            Logger.warning(TAG, "Unable to back up '%s' as '%s'", file, entityKey, e);
        }
    }

    @Override
    public void restoreEntity(BackupDataInputStream data) {
        if (!entityKey.equals(data.getKey())) {
            return;
        }
        try {
            byte[] content = new byte[data.size()];
            int offset = 0;
            // This loops because read may return fewer bytes than asked. Only the offset bytes
            // actually read are written to the file.
            while (offset < content.length) {
                int read = data.read(content, offset, content.length - offset);
                if (read < 0) {
                    break;
                }
                offset += read;
            }
            // Creating the parent directories lets a restore succeed when the files directory does
            // not exist yet.
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            // The file is overwritten as a whole. close runs in finally, so the stream is closed
            // even if write throws.
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(content, 0, offset);
            } finally {
                out.close();
            }
            writtenChecksum = BackupStates.checksum(content);
        } catch (IOException e) {
            Logger.warning(TAG, "Unable to restore '%s' from '%s'", file, entityKey, e);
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

    private static byte[] readFile(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(file);
        try {
            // Copies the file in 4096-byte chunks until read returns -1, so the whole file ends up
            // in one byte array.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
