/*
 * Holds one pose frame while the main activity shows a premium ad, then runs an optional Runnable
 * when the animation exits. If showPremium declines on entry, the animation quits at once.
 * Otherwise adExpanded freezes the pose, and adContracted thaws it and quits.
 */
package com.ixtenix.gingersbirthday.animations;

import com.ixtenix.engine.animation.SimpleAnimation;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.ad.premium.Premium;

public class MasterPoseAnimationWithAd extends SimpleAnimation implements
		Premium.Listener {

	private String pos;
	private String anim;
	private int idx;
	private boolean forceExecRunnable;

	public MasterPoseAnimationWithAd(String pos, String anim, int idx) {
		this(pos, anim, idx, false);
	}
	
	public MasterPoseAnimationWithAd(String pos, String anim, int idx, boolean forceExecRunnable) {
		this.pos = pos;
		this.anim = anim;
		this.idx = idx;
		this.forceExecRunnable = forceExecRunnable;
		setActionPriority(Integer.MAX_VALUE);
	};

	@Override
	public void onEntry() {
		super.onEntry();
		loadImageDir(anim);
		addImageNTimes(idx, 10);
		if (!((Main)TalkingFriendsApplication.getMainActivity()).showPremium(pos, this)) {
			quit();
		}
	}

	@Override
	public void onExit() {
		super.onExit();
		setActionPriority(Integer.MIN_VALUE);
		// Without an expanded ad the runnable runs on exit; after an ad it runs only when
		// forceExecRunnable was passed as true.
		if ((!haveAd || forceExecRunnable) && runnable != null) {
			runnable.run();
		}
	}
	
	private boolean haveAd;

	@Override
	public void adExpanded() {
		// An ad that expands after the animation has already stopped is hidden again rather than
		// held.
		if (!isAnimationExecuting()) {
			((Main)TalkingFriendsApplication.getMainActivity()).hidePremium();
			quit();
		} else {
			haveAd = true;
			freeze();
		}
	}

	@Override
	public void adContracted() {
		thaw();
		quit();
	}

	private Runnable runnable;

	public void playAnimation(Runnable runnable) {
		this.runnable = runnable;
		playAnimation();
	}
}
