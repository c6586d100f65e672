package com.ixtenix.talkingfriends.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The root layout of the main activity ("topLevel"): the game surface, the scene views and the
 * soft views and popups added over them at run time.
 */
public class O7RelativeLayout extends RelativeLayout {

	public O7RelativeLayout(Context context) {
		super(context);
	}

	public O7RelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public O7RelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
