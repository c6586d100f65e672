package com.ixtenix.util;

import android.app.Activity;

import com.ixtenix.talkingfriends.MsgElt;
import com.ixtenix.talkingfriends.R;

/** The bubble that tells the player child mode was switched on. */
public class ChildmodeNotifyMessage extends NotifyMessage {

	public ChildmodeNotifyMessage(Activity activity) {
		super(activity, false);
	}

	/** Adds the child-mode line. */
	public void addMsg() {
		addMsg(MsgElt.MessageType.CHILDMODE_BUBBLE, 0, activity.getString(R.string.childmode_bubble), null);
	}
}
