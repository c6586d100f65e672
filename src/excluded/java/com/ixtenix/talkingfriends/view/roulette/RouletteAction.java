/*
 * Names the roulette's actions, including its stop event and a popup request, as Action constants.
 */
package com.ixtenix.talkingfriends.view.roulette;

import androidx.annotation.Keep;

import my.Action;

@Keep
public enum RouletteAction implements Action {
	CLOSE, BACK, START, ROULETTE_STOPPED, SHOW_POPUP
}
