package com.w3i.offerwall;

/**
 * Told which button of a rate-my-app or upgrade-my-app dialog the user pressed.
 */
public abstract class W3iClickListenerBase
{
	/** The user accepted; the store page has been opened. */
	public abstract void onPositiveClick();

	/** The user declined or closed the dialog. */
	public abstract void onNegativeClick();
}
