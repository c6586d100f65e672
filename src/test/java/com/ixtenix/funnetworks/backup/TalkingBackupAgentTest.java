package com.ixtenix.funnetworks.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TalkingBackupAgentTest {
    private Context context;

    @Before
    public void createAgent() {
        // onCreate hands the application context to the descriptor mapper
        Robolectric.buildBackupAgent(TalkingBackupAgent.class).get().onCreate();
        context = RuntimeEnvironment.getApplication();
    }

    private BackupObject read(String json) throws Exception {
        return TalkingBackupAgent.mapper.readValue(json, BackupObject.class);
    }

    @Test
    public void fileDescriptorsInterpolatePackageAndPickTheHelper() throws Exception {
        BackupObject renamed = read("{\"localFile\":{\"originName\":\"${packageName}.dat\",\"renameTo\":\"saved.dat\"}}");
        assertEquals(context.getPackageName() + ".dat_backupKey", renamed.getKey());
        assertTrue(renamed.createBackupHelper(context) instanceof RenamingFileBackupHelper);

        BackupObject plain = read("{\"localFile\":{\"originName\":\"game.dat\"}}");
        assertTrue(plain.createBackupHelper(context) instanceof FileBackupHelper);
        assertNotEquals(plain, read("{\"localFile\":{\"originName\":\"game.dat\",\"renameTo\":\"x\"}}"));
    }

    @Test
    public void preferenceDescriptorsBackUpWholeFileOrListedKeys() throws Exception {
        BackupObject whole = read("{\"sharedPreferences\":{\"originName\":\"${packageName}_preferences\"}}");
        assertTrue(whole.createBackupHelper(context) instanceof SharedPreferencesBackupHelper);

        BackupObject keyed = read("{\"sharedPreferences\":{\"originName\":\"prefs\",\"preferenceKeys\":[\"coins\"]}}");
        assertTrue(keyed.createBackupHelper(context) instanceof KeyedPreferencesBackupHelper);
        assertEquals(keyed, read("{\"sharedPreferences\":{\"originName\":\"prefs\",\"preferenceKeys\":[\"coins\"]}}"));
    }
}
