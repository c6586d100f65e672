/*
 * Names the roulette's actions, including its stop event and a popup request, as UiAction constants.
 */
package com.ixtenix.talkingfriends.view.roulette;

import androidx.annotation.Keep;

import com.ixtenix.talkingfriends.ui.state.UiAction;

@Keep
public enum RouletteAction implements UiAction {
	CLOSE, BACK, START, ROULETTE_STOPPED, SHOW_POPUP
}
