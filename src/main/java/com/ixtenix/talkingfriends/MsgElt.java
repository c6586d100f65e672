/*
 * Holds one message bubble: its MessageType, an optional image id where 0 means none, its text and
 * an optional app icon.
 */
package com.ixtenix.talkingfriends;

import android.graphics.Bitmap;

public class MsgElt {
	public enum MessageType { CHILDMODE_BUBBLE, REWARD_BUBBLE };
	public MessageType messageType;
	public int image = 0 ;
	public String text;
	public Bitmap appIcon;
	
	public MsgElt(MessageType messageType, int image, String text, Bitmap appIcon) {
		this.messageType = messageType ;
		this.image = image ;
		this.text = text ;
		this.appIcon = appIcon;
	}
	
	public MsgElt(MessageType messageType, int image, String text) {
		this.messageType = messageType ;
		this.image = image ;
		this.text = text ;
	}

	public MsgElt(MessageType messageType, String text) {
		this.messageType = messageType ;
		this.text = text ;
	}
	
	/**
	 * The two shorter constructors leave image at 0, so they report no image.
	 */
	public boolean hasImage() {
		return image != 0;
	}
}
