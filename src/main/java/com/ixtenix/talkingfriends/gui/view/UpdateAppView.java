package com.ixtenix.talkingfriends.gui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.ixtenix.talkingfriends.R;

/**
 * The banner that tells the player a newer version of the app is out; the scene that shows it
 * opens the store on a tap.
 */
public class UpdateAppView extends TextView {

	public UpdateAppView(Context context) {
		this(context, null);
	}

	public UpdateAppView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText(R.string.update_app_message);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xcc000000);
		final int pad = (int) (8 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
	}
}
