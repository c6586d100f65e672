package com.ixtenix.gingersbirthday.animations;

import com.ixtenix.talkingfriends.animations.SpeechAnimation;

/**
 * Ginger's listen and talk frames (folder gingerTalk): he cocks his ear on frames 0-1 while the
 * player speaks and repeats with mouth frames 2 (closed) to 7 (wide open).
 */
public class GingersBirthdaySpeechAnimation extends SpeechAnimation {

	public GingersBirthdaySpeechAnimation() {
		super("gingerTalk", new int[] {0, 1}, new int[] {2, 3, 4, 5, 6, 7});
	}
}
