package com.ixtenix.gingersbirthday.scene;

import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.talkingfriends.scenes.Scene;

/**
 * The scene while Ginger lies knocked down. It has no views of its own: the main scene's HUD and
 * touch zones stay on screen, FallDownState ignores the touches until he is up again, so only
 * whether it is entered is kept.
 */
public class FallDownScene extends Scene {

	public FallDownScene(Main main) {
	}
}
