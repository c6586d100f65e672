package com.ixtenix.funnetworks.backup;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.ParcelFileDescriptor;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.InjectableValues;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.jsontype.TypeResolverBuilder;
import com.fasterxml.jackson.databind.jsontype.impl.LaissezFaireSubTypeValidator;
import com.ixtenix.funnetworks.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * The class that is used for the back up service enabling backup of files of multiple types.
 *
 */
public class TalkingBackupAgent extends BackupAgentHelper {
    /**
     * Object mapper that is used to create a backup object definition. It has special features -
     * field based serialization, injection of a context and type information.
     */
    public static final ObjectMapper mapper;

    static {
        ObjectMapper objectMapper = new ObjectMapper();

        // field based visibility
        objectMapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);

        // type information
        JsonTypeInfo.As inclusion = JsonTypeInfo.As.WRAPPER_ARRAY;
        // One type setting serves both serialization and deserialization.
        TypeResolverBuilder<?> ti = new ObjectMapper.DefaultTypeResolverBuilder(
                ObjectMapper.DefaultTyping.OBJECT_AND_NON_CONCRETE, LaissezFaireSubTypeValidator.instance)
                .init(JsonTypeInfo.Id.CLASS, null).inclusion(inclusion);
        objectMapper.setDefaultTyping(ti);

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
        final InjectableValues.Std injectable = new InjectableValues.Std();
        Context applicationContext = getApplicationContext();
        // Registered under the Context class name and set on mapper before any file below is
        // parsed, since BackupObject's constructor takes a Context as well as originName.
        injectable.addValue(Context.class, applicationContext);
        mapper.setInjectableValues(injectable);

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

                                BackupObject backupObject = mapper.readValue(input, BackupObject.class);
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
