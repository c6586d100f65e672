/*
 * Tests TalkingBackupAgent's JSON backup descriptors and the agent the manifest names. Descriptors
 * are parsed by the agent's static mapper into BackupObject, which gives a key and a backup helper
 * chosen by the fields present. The last test backs up into a Robolectric BackupDataOutput,
 * empties the app, feeds the recorded entities back as restore input and checks that the data
 * returns.
 */
package com.ixtenix.funnetworks.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.backup.BackupAgent;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;

@RunWith(RobolectricTestRunner.class)
public class TalkingBackupAgentTest {
    private Context context;

    @Before
    public void createAgent() {
        // onCreate hands the application context to the descriptor mapper
        Robolectric.buildBackupAgent(TalkingBackupAgent.class).get().onCreate();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * The mapper is static and needs the context that createAgent hands it, so this only works
     * after setup.
     */
    private BackupObject read(String json) throws Exception {
        return TalkingBackupAgent.mapper.readValue(json, BackupObject.class);
    }

    @Test
    public void fileDescriptorsInterpolatePackageAndPickTheHelper() throws Exception {
        BackupObject renamed = read("{\"localFile\":{\"originName\":\"${packageName}.dat\",\"renameTo\":\"saved.dat\"}}");
        // The key is the interpolated origin name plus "_backupKey", e.g. "app.id.dat" becomes
        // "app.id.dat_backupKey".
        assertEquals(context.getPackageName() + ".dat_backupKey", renamed.getKey());
        // A renameTo field selects the renaming helper; without it a plain FileBackupHelper is
        // used.
        assertTrue(renamed.createBackupHelper(context) instanceof RenamingFileBackupHelper);

        BackupObject plain = read("{\"localFile\":{\"originName\":\"game.dat\"}}");
        assertTrue(plain.createBackupHelper(context) instanceof FileBackupHelper);
        // Equality includes renameTo: the same origin with a different rename is a different
        // descriptor.
        assertNotEquals(plain, read("{\"localFile\":{\"originName\":\"game.dat\",\"renameTo\":\"x\"}}"));
    }

    @Test
    public void preferenceDescriptorsBackUpWholeFileOrListedKeys() throws Exception {
        BackupObject whole = read("{\"sharedPreferences\":{\"originName\":\"${packageName}_preferences\"}}");
        // Without preferenceKeys the whole preferences file is backed up by the platform helper.
        assertTrue(whole.createBackupHelper(context) instanceof SharedPreferencesBackupHelper);

        BackupObject keyed = read("{\"sharedPreferences\":{\"originName\":\"prefs\",\"preferenceKeys\":[\"coins\"]}}");
        assertTrue(keyed.createBackupHelper(context) instanceof KeyedPreferencesBackupHelper);
        // Equality compares content, so two parses of the same JSON are equal.
        assertEquals(keyed, read("{\"sharedPreferences\":{\"originName\":\"prefs\",\"preferenceKeys\":[\"coins\"]}}"));
    }

    /** The agent the manifest names, created as Android creates it for a backup or a restore. */
    private BackupAgent manifestAgent() throws Exception {
        // The class is loaded by the name in the application info, so the test runs whatever agent
        // the manifest declares.
        Class<? extends BackupAgent> type = Class.forName(context.getApplicationInfo().backupAgentName)
                .asSubclass(BackupAgent.class);
        // create() runs onCreate first, as the platform does before a backup or restore.
        return Robolectric.buildBackupAgent(type).create().get();
    }

    private ParcelFileDescriptor state(String name) throws Exception {
        // The file is created if missing; backup and restore use different names so neither reads
        // the other's state.
        return ParcelFileDescriptor.open(new File(context.getCacheDir(), name),
                ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
    }

    /** The game's progress and food database are backed up and come back into an emptied app. */
    @Test
    public void gameDataIsBackedUpAndRestoredIntoAnEmptyApp() throws Exception {
        context.getSharedPreferences("userProgress", Context.MODE_PRIVATE).edit()
                .putInt("candleGameProgress", 3).commit();
        File food = context.getDatabasePath("food.db");
        food.getParentFile().mkdirs();
        byte[] foodData = "food state".getBytes(StandardCharsets.UTF_8);
        Files.write(food.toPath(), foodData);

        BackupDataOutput out = BackupDataOutputFactory.newInstance();
        // A null old state means a first backup with nothing to compare against.
        manifestAgent().onBackup(null, out, state("backup"));

        // Both stores are emptied so the values checked below can only come from the backup data.
        context.getSharedPreferences("userProgress", Context.MODE_PRIVATE).edit().clear().commit();
        food.delete();
        BackupDataInputBuilder in = BackupDataInputBuilder.newBuilder();
        // Every entity the backup wrote is copied, in order, into the restore input.
        for (BackupDataEntity entity : Shadows.shadowOf(out).getEntities()) {
            in.addEntity(entity);
        }
        // A new agent instance restores, as a separate restore run would.
        manifestAgent().onRestore(in.build(), 1, state("restore"));

        // Both the "userProgress" preferences and the food database must be among what the
        // manifest's agent covers.
        assertEquals(3, context.getSharedPreferences("userProgress", Context.MODE_PRIVATE).getInt("candleGameProgress", 0));
        assertArrayEquals(foodData, Files.readAllBytes(food.toPath()));
    }
}
