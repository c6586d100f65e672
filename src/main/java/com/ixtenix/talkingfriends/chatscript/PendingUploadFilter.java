package com.ixtenix.talkingfriends.chatscript;

import java.io.File;
import java.io.FileFilter;

/**
 * Chat logs waiting in the upload folder: files (not their ".meta" descriptions) whose ".meta" file
 * is present, so they can be uploaded with their description.
 */
public class PendingUploadFilter implements FileFilter {

    static final String META_SUFFIX = ".meta";

    @Override
    public boolean accept(File file) {
        return file.isFile()
                && !file.getName().endsWith(META_SUFFIX)
                && new File(file.getPath() + META_SUFFIX).isFile();
    }
}
