package com.ixtenix.talkingfriends.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The still picture shown in place of the game surface while the game is paused (see
 * MainProxy.setupBackground): the last frame is stretched over the view the way the surface
 * shows the frames.
 */
public class BackgroundImageView extends ImageView {

	public BackgroundImageView(Context context) {
		this(context, null);
	}

	public BackgroundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_XY);
	}
}
