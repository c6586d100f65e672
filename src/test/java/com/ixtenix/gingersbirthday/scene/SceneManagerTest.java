/*
 * Checks under Robolectric how the main activity's scene manager enters the eating scene. Leaving
 * that scene before entering it throws, and entering it marks only that scene as entered while
 * putting its close button into the view tree.
 */
package com.ixtenix.gingersbirthday.scene;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ixtenix.gingersbirthday.GingersBirthdayApplication;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthdayfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = GingersBirthdayApplication.class)
public class SceneManagerTest {

    /** Eating with Ginger shows its own scene over the holder; leaving it first needs entering it. */
    @Test
    public void eatingWithGingerEntersOnlyItsOwnSceneAndLeavingChecksTheOrder() {
        Main main = Robolectric.buildActivity(Main.class).get();
        // Sets the activity layout before the manager is built, so the holder views the scenes use
        // already exist.
        main.setContentView(R.layout.main);
        SceneManager scenes = new SceneManager(main);
        // An exit with no prior enter is rejected with IllegalStateException rather than ignored.
        assertThrows(IllegalStateException.class, scenes::onEatingWithGingerStateExit);

        scenes.onEatingWithGingerStateEnter();
        assertTrue(scenes.getEatingWithGingerScene().isEntered());
        // The base and main scenes stay un-entered, so the eating scene does not enter them as
        // parents.
        assertFalse(scenes.getBaseScene().isEntered());
        assertFalse(scenes.getMainScene().isEntered());
        // The close button is found in the activity only after the scene has been shown.
        assertNotNull(main.findViewById(R.id.eatingWithGingerButtonClose));
    }
}
