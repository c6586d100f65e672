package com.ixtenix.funnetworks.backup;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.ParcelFileDescriptor;

import at.a0_2;
import at.h_2;
import at.n_2;
import at.t_2;
import at.w_2;

import ht.r_2;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import logging.Logger;

import xs.d_2;
import xs.l_2;
import xs.q_2;

/**
 * The class that is used for the back up service enabling backup of files of multiple types.
 *
 */
public class TalkingBackupAgent extends BackupAgentHelper {
    /**
     * Object mapper that is used to create a backup object definition. It has special features -
     * field based serialization, injection of a context and type information.
     */
    public static final w_2 mapper;

    static {
        // Each step below rebuilds a config from the current field value. The type step must read
        // objectMapper.e and objectMapper.d after the visibility step has replaced them, or that
        // change is lost.
        w_2 objectMapper = new w_2();
        l_2 accessor = l_2.FIELD;
        d_2.a_2 visibility = d_2.a_2.ANY;

        // field based visibility
        h_2 serializationConfig = objectMapper.e;
        t_2.a_2 serializationBase = serializationConfig.a;
        objectMapper.e = new h_2(serializationConfig, new t_2.a_2(serializationBase.a, serializationBase.b,
                ((r_2.a_2) serializationBase.c).withVisibility(accessor, visibility), serializationBase.d,
                serializationBase.e, serializationBase.f));
        a0_2 deserializationConfig = objectMapper.d;
        t_2.a_2 deserializationBase = deserializationConfig.a;
        objectMapper.d = new a0_2(deserializationConfig, new t_2.a_2(deserializationBase.a, deserializationBase.b,
                ((r_2.a_2) deserializationBase.c).withVisibility(accessor, visibility), deserializationBase.d,
                deserializationBase.e, deserializationBase.f));

        // type information
        q_2.a_2 inclusion = q_2.a_2.WRAPPER_ARRAY;
        // The same ti goes into both the e and d configs, so both sides get one type setting.
        jt.d_2 ti = new w_2.a_2().init(q_2.b_2.CLASS, null).inclusion(inclusion);

        h_2 typedSerializationConfig = objectMapper.e;
        t_2.a_2 typedSerializationBase = typedSerializationConfig.a;
        objectMapper.e = new h_2(typedSerializationConfig, new t_2.a_2(typedSerializationBase.a,
                typedSerializationBase.b, typedSerializationBase.c, typedSerializationBase.d, ti,
                typedSerializationBase.f));
        a0_2 typedDeserializationConfig = objectMapper.d;
        t_2.a_2 typedDeserializationBase = typedDeserializationConfig.a;
        objectMapper.d = new a0_2(typedDeserializationConfig, new t_2.a_2(typedDeserializationBase.a,
                typedDeserializationBase.b, typedDeserializationBase.c, typedDeserializationBase.d, ti,
                typedDeserializationBase.f));

        mapper = objectMapper;
    }

    @Override
    public final void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
                               ParcelFileDescriptor newState) throws IOException {
        Logger.debug("TalkingBackupAgent", "Backing up...");

        // The helpers registered in onCreate do the work; this method only logs before delegating.
        super.onBackup(oldState, data, newState);
    }

    @Override
    public final void onCreate() {
        Logger.verbose("TalkingBackupAgent", "Initializing backup helpers");

        // create a backup file properties list from JSON descriptor files in assets folder
        final n_2.a_2 injectable = new n_2.a_2();
        Context applicationContext = getApplicationContext();
        // Registered under the Context class name and set on mapper before any file below is
        // parsed, since BackupObject's constructor takes a Context as well as originName.
        injectable.a.put(Context.class.getName(), applicationContext);
        mapper.c = injectable;

        // Stays empty when the assets or the folder listing are null, and the agent then has no
        // helpers.
        List<BackupObject> files = new LinkedList<>();
        try {
            // try and read all files from the asset folder where each is ending with _backup.json
            String baseFolder = "backup";

            AssetManager assets = getApplicationContext().getAssets();
            if (assets != null) {
                String[] filenames = assets.list(baseFolder);
                if (filenames != null) { // open each file to see if it is in json format that
                    // we are expecting
                    for (String filename : filenames) {
                        // Only files directly inside backup/ whose names end in "_backup.json" are
                        // read; other files are ignored.
                        if (filename.endsWith("_backup.json")) {
                            // An IOException skips just this file. Any other exception reaches the
                            // outer catch, which ends the loop but keeps the objects already
                            // added.
                            try {
                                InputStream input = getApplicationContext().getAssets()
                                                                           .open(
                                                                                   baseFolder
                                                                                           + '/'
                                                                                           + filename
                                                                           );

                                BackupObject backupObject = (BackupObject) mapper.e(input);
                                files.add(backupObject);
                            } catch (IOException ex) {
                                Logger.warning(
                                        "TalkingBackupAgent", "Unable to get stored backup objects"
                                                + " from file '%s'", filename, ex
                                );
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Logger.warning(
                    "TalkingBackupAgent",
                    "Unable to get backup json file definitions in asset folder '%s'",
                    "backup", ex
            );
        }

        // add each file to backup agent
        for (BackupObject backupObject : files) {
            // Two definitions with the same resolved originName produce the same key here.
            String key = backupObject.getKey();
            Logger.trace("TalkingBackupAgent", "Adding helper '%s' for '%s'", key, backupObject);
            addHelper(key, backupObject.createBackupHelper(getApplicationContext()));
        }
    }

    @Override
    public final void onRestore(final BackupDataInput data, final int appVersionCode,
                                final ParcelFileDescriptor newState) throws IOException {
        Logger.debug("TalkingBackupAgent", "Restoring...");

        super.onRestore(data, appVersionCode, newState);
    }
}
