/*
 * Inflates the activity layout through its generated view bindings, without starting an activity.
 * The test walks from the root through the content and scene bindings and checks that the scene
 * holds each listed HUD view.
 */
package com.ixtenix.gingersbirthdayfree.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.ixtenix.gingersbirthdayfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MainBindingTest {

    /** The activity layout holds the scene with the HUD buttons the scenes look up in it. */
    @Test
    public void mainLayoutBindsAndHoldsTheSceneAndItsButtons() {
        MainBinding main = MainBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()),
                new FrameLayout(RuntimeEnvironment.getApplication()), false);
        // The binding's topLevel field and its root are the same view.
        assertSame(main.getRoot(), main.topLevel);
        MainContentBinding content = MainContentBinding.bind(main.getRoot().findViewById(R.id.mainContent));
        SceneBinding scene = SceneBinding.bind(content.sceneHolder.findViewById(R.id.scene));
        // Mixes ids from the shared library's R class with the app's own, because the scene holds
        // views from both.
        for (int id : new int[] {com.ixtenix.talkingfriends.R.id.buttonInfo, R.id.recorderButton,
                com.ixtenix.talkingfriends.R.id.videoSharingGalleryButtonBadge, R.id.progressBar, R.id.whistleButton,
                R.id.updateAppViewStub}) {
            assertNotNull(scene.getRoot().findViewById(id));
        }
    }
}
