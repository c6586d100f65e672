package com.ixtenix.funnetworks.backup;

import android.os.ParcelFileDescriptor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;

/**
 * State files of the backup helpers: the checksum of the data written in the last backup, so an
 * unchanged entity is not written again.
 */
final class BackupStates {

    private BackupStates() {
    }

    static long checksum(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data, 0, data.length);
        return crc.getValue();
    }

    /** Returns the stored checksum, or -1 when there is no previous state. */
    static long read(ParcelFileDescriptor oldState) {
        if (oldState == null) {
            return -1;
        }
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(oldState.getFileDescriptor()));
            return in.readLong();
        } catch (IOException e) {
            return -1;
        }
    }

    static void write(ParcelFileDescriptor newState, long checksum) throws IOException {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(newState.getFileDescriptor()));
        out.writeLong(checksum);
        out.flush();
    }
}
